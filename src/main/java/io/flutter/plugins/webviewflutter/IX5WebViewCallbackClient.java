/*
 * Forwards the SDK WebView's scroll, touch and over-scroll callbacks to the matching super_
 * methods on an InputAwareWebView, so that the base view behaviour still runs. Every callback that
 * returns a boolean gives false when the wrapped view is null or its super_ call throws; the
 * exception is printed.
 */
package io.flutter.plugins.webviewflutter;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;

public class IX5WebViewCallbackClient implements WebViewCallbackClient {
    /**
     * Set once in the constructor; every callback checks it for null before forwarding.
     */
    private final InputAwareWebView webView;

    public IX5WebViewCallbackClient(InputAwareWebView webView) {
        this.webView = webView;
    }

    @Override
    public void computeScroll(View view) {
        if (webView != null) {
            this.webView.super_computeScroll();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
        if (webView != null) {
            try {
                // A thrown exception is printed and reported as false, meaning the event was not
                // handled.
                return this.webView.super_dispatchTouchEvent(motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
        if (webView != null) {
            try {
                return this.webView.super_onInterceptTouchEvent(motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onOverScrolled(int left, int top, boolean clampedX, boolean clampedY, View view) {
        if (webView != null) {
            this.webView.super_onOverScrolled(left, top, clampedX, clampedY);
        }
    }


    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop, View view) {
        if (webView != null) {
            this.webView.super_onScrollChanged(left, top, oldLeft, oldTop);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent, View view) {
        if (webView != null) {
            try {
                return this.webView.super_onTouchEvent(motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        if (webView != null) {
            try {
                // Forwards all scroll and over-scroll limits unchanged, and gives false on
                // exception.
                return this.webView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void invalidate() {

    }
}
