/*
 * Shows a web page full screen in a WebView created in code, with no layout file.
 */
package com.selroza.risk.identity.face.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 常见问题 / 引导页
 */
public class VerifyFAQWebActivity extends Activity {

    public static void start(Context context, String url) {
        // The address travels in the "url" extra, which onCreate reads back and loads with default
        // WebView settings.
        context.startActivity(new Intent(context, VerifyFAQWebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
