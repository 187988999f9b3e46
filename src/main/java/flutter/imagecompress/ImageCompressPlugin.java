/*
 * Registers one method channel, named by PluginBuildConfig.packageName, when the engine attaches,
 * and tracks the host activity through the ActivityAware callbacks. Every accepted call builds a
 * new ImageCompressor for that activity. While no activity is attached, calls are refused.
 */
package flutter.imagecompress;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Gives ImageCompressor its channel: compressImages({imageList, dstCompressDir, outSize}) answers
 * the compressed images' paths. It needs the host activity; each batch gets its own compressor,
 * whose finished flag is the batch's.
 */
public class ImageCompressPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), PluginBuildConfig.packageName);
        // The plugin itself handles the calls; the channel field is kept so detaching can clear
        // the handler.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only the handler is removed, so later calls on this channel go unanswered.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // An unknown method and a missing activity both answer notImplemented, so the Dart side
        // cannot tell them apart.
        if ("compressImages".equals(call.method) && activity != null) {
            new ImageCompressor(activity).compressImages(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // During a configuration change the activity is null, so calls arriving then are refused
        // until the reattach.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }
}
