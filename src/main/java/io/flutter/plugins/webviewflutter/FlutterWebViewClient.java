/*
 * Turns each page callback into a Dart method call on the view's channel, with a fresh map of
 * arguments, without waiting for a reply. onLoadingProgress is not a WebViewClient callback;
 * callers holding this client call it themselves.
 */
package io.flutter.plugins.webviewflutter;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the Dart side of a web view what its page does, on the view's method channel.
 */
public class FlutterWebViewClient extends WebViewClient {
    private final MethodChannel methodChannel;

    public FlutterWebViewClient(MethodChannel methodChannel) {
        this.methodChannel = methodChannel;
    }

    /**
     * The page loads the URL itself; Dart only hears of it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        // Always true, since this callback gives no frame information.
        args.put("isForMainFrame", true);
        methodChannel.invokeMethod("navigationRequest", args);
        // false lets the view load the URL, so Dart cannot stop the navigation here.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        methodChannel.invokeMethod("onPageStarted", args);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        methodChannel.invokeMethod("onPageFinished", args);
    }

    public void onLoadingProgress(int progress) {
        Map<String, Object> args = new HashMap<>();
        args.put("progress", progress);
        // The progress value is sent as given, with no scaling.
        methodChannel.invokeMethod("onProgress", args);
    }
}
