// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewCallbackClient: the view's scroll and
// touch callbacks, handed to a client that may call the view's super_ methods.
package com.tencent.smtt.sdk;

import android.view.MotionEvent;
import android.view.View;

public interface WebViewCallbackClient {
    void computeScroll(View view);

    boolean dispatchTouchEvent(MotionEvent motionEvent, View view);

    boolean onInterceptTouchEvent(MotionEvent motionEvent, View view);

    void onOverScrolled(int left, int top, boolean clampedX, boolean clampedY, View view);

    void onScrollChanged(int left, int top, int oldLeft, int oldTop, View view);

    boolean onTouchEvent(MotionEvent motionEvent, View view);

    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view);

    void invalidate();
}
