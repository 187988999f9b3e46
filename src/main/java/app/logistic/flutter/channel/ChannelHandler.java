/*
 * Callback a BaseChannel invokes for one method name, passing its context, the call and the result
 * to reply through.
 */
package app.logistic.flutter.channel;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface ChannelHandler {
    void handle(Context context, MethodCall call, MethodChannel.Result result);
}
