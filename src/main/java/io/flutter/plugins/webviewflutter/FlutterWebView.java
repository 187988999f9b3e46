/*
 * Builds one web view per platform view and links it to Dart. The constructor creates the X5 view,
 * opens the view's own channel, attaches the web and chrome clients, and only then loads any
 * initialUrl. dispose closes the channel before destroying the view.
 */
package io.flutter.plugins.webviewflutter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugins.webviewflutter.permission.PermissionUtil;

import java.util.Map;

/**
 * A web view the Dart side asked for: the plugin's X5 web view with its clients, and its own
 * method channel, on which Dart loads a URL ("loadUrl": url) or HTML ("loadHtmlString": html,
 * baseUrl) and hears the page's events. Its creation arguments may give an initialUrl.
 */
public class FlutterWebView implements PlatformView, MethodChannel.MethodCallHandler {
    private final InputAwareWebView webView;
    private final MethodChannel methodChannel;
    /**
     * Package-private so the plugin can forward activity and permission results to it.
     */
    final FlutterWebChromeClient chromeClient;

    FlutterWebView(Context context, BinaryMessenger messenger, int id, Map<String, Object> params) {
        webView = new InputAwareWebView(context);
        webView.setWebViewCallbackClient(new IX5WebViewCallbackClient(webView));
        // One channel per platform view id, for example id 3 uses plugins.flutter.io/webview_3;
        // the Dart side must use the same name.
        methodChannel = new MethodChannel(messenger, "plugins.flutter.io/webview_" + id);
        methodChannel.setMethodCallHandler(this);
        // The client shares this channel, so page events reach the same Dart view that sends the
        // calls.
        FlutterWebViewClient webViewClient = new FlutterWebViewClient(methodChannel);
        webView.setWebViewClient(webViewClient);
        chromeClient = new FlutterWebChromeClient(context, webViewClient, webView,
                context instanceof Activity ? new PermissionUtil((Activity) context) : null);
        webView.setWebChromeClient(chromeClient);
        // Loaded last, after both clients are set, so this load's events already reach Dart.
        if (params != null && params.get("initialUrl") != null) {
            webView.loadUrl((String) params.get("initialUrl"));
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "loadUrl":
                // A missing url argument is passed on as null.
                webView.loadUrl(call.<String>argument("url"));
                result.success(null);
                break;
            case "loadHtmlString":
                // A null baseUrl is allowed; the history URL is left null.
                webView.loadDataWithBaseURL(call.argument("baseUrl"), call.argument("html"), "text/html", "UTF-8", null);
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void dispose() {
        // The handler is removed first, so no Dart call reaches a destroyed view.
        methodChannel.setMethodCallHandler(null);
        webView.destroy();
    }
}
