package io.flutter.plugins.webviewflutter;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The web-view plugin, on Tencent X5 web views. The X5 environment is set up on demand, once the
 * app has started its SDKs.
 */
public class WebViewFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    public void initX5WebViewQbSdk(Context context) {
        QbSdk.initX5Environment(context.getApplicationContext());
    }
}
