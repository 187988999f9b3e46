package io.flutter.plugins.webviewflutter;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the Dart side of a web view what its page does, on the view's method channel.
 */
public class FlutterWebViewClient {
    private final MethodChannel methodChannel;

    public FlutterWebViewClient(MethodChannel methodChannel) {
        this.methodChannel = methodChannel;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * The page loads the URL itself; Dart only hears of it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("isForMainFrame", true);
        methodChannel.invokeMethod("navigationRequest", args);
        return false;
    }

    public void onLoadingProgress(int progress) {
        Map<String, Object> args = new HashMap<>();
        args.put("progress", progress);
        methodChannel.invokeMethod("onProgress", args);
    }
}
