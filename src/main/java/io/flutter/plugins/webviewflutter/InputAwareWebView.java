/*
 * Adds nothing to X5's WebView beyond a context-only constructor; its instances behave as plain X5
 * views.
 */
package io.flutter.plugins.webviewflutter;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The plugin's X5 web view.
 */
public class InputAwareWebView extends WebView {
    public InputAwareWebView(Context context) {
        super(context);
    }
}
