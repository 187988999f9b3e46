/*
 * Base for Flutter method channels. The constructor creates a MethodChannel under the subclass's
 * name and calls registerHandlers, which fills a map from method name to handler. attach installs
 * dispatch as the call handler, so no call is served before attach runs. Because getChannelName
 * and registerHandlers run inside this constructor, subclass fields assigned afterwards are still
 * unset while they execute.
 */
package app.logistic.flutter.channel;

import android.content.Context;

import app.logistic.api.permission.BuildType;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public abstract class BaseChannel {

    private MethodChannel channel;
    public Context context;
    public BuildType permissionUtil;
    /**
     * Holds the result of the most recently dispatched call and is replaced on every call.
     */
    private MethodChannel.Result pendingResult;
    private HashMap<String, ChannelHandler> handlers = new HashMap<>();

    public BaseChannel(Context context, BinaryMessenger binaryMessenger) {
        this(context, binaryMessenger, null);
    }

    public BaseChannel(Context context, BinaryMessenger binaryMessenger, BuildType permissionUtil) {
        this.context = context;
        this.permissionUtil = permissionUtil;
        this.channel = new MethodChannel(binaryMessenger, getChannelName());
        registerHandlers();
    }

    public MethodChannel.Result getPendingResult() {
        return pendingResult;
    }

    /**
     * Unknown method names reply notImplemented. Known ones receive this channel's context along
     * with the call and its result.
     */
    private void dispatch(MethodCall call, MethodChannel.Result result) {
        pendingResult = result;
        String method = call.method;
        if (handlers.get(method) != null) {
            ChannelHandler handler = handlers.get(method);
            handler.handle(context, call, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Registering under an existing name replaces the earlier handler. Returning this allows
     * registrations to be chained.
     */
    public BaseChannel registerHandler(String method, ChannelHandler channelHandler) {
        handlers.put(method, channelHandler);
        return this;
    }

    public void attach() {
        channel.setMethodCallHandler((methodCall, result) -> dispatch(methodCall, result));
    }

    public abstract String getChannelName();

    public abstract void registerHandlers();
}
