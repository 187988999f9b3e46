/*
 * When attached to the engine, the plugin registers a factory that builds a FlutterWebView for
 * each platform view Dart creates. Each view is kept in webViews from creation until its dispose
 * removes it. The host calls initX5WebViewQbSdk, onActivityResult and onRequestPermissionsResult,
 * and the two result methods pass on to every live view's chrome client.
 */
package io.flutter.plugins.webviewflutter;

import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.QbSdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The web-view plugin, on Tencent X5 web views: the Dart side makes each one as a platform view of
 * type plugins.flutter.io/webview. The X5 environment is set up on demand, once the app has started
 * its SDKs. The host activity forwards its activity and permission results here, for the web
 * views' file choosers.
 */
public class WebViewFlutterPlugin implements FlutterPlugin {
    /**
     * Views created and not yet disposed, in creation order.
     */
    private final List<FlutterWebView> webViews = new ArrayList<>();

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // The view type string must match the one the Dart side creates.
        binding.getPlatformViewRegistry().registerViewFactory("plugins.flutter.io/webview",
                new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public PlatformView create(Context context, int viewId, Object args) {
                        // The anonymous subclass makes dispose drop the view from the list before
                        // destroying it, so results are no longer forwarded to destroyed views.
                        FlutterWebView webView = new FlutterWebView(context, messenger, viewId, (Map<String, Object>) args) {
                            @Override
                            public void dispose() {
                                webViews.remove(this);
                                super.dispose();
                            }
                        };
                        webViews.add(webView);
                        return webView;
                    }
                });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    public void initX5WebViewQbSdk(Context context) {
        // The application context is passed, so no activity is held by the X5 setup.
        QbSdk.initX5Environment(context.getApplicationContext());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every live view gets every result; nothing here picks a view by request code.
        for (FlutterWebView webView : webViews) {
            webView.chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (FlutterWebView webView : webViews) {
            webView.chromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
