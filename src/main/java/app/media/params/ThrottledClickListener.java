/*
 * Gates clicks by time: onClick forwards to onThrottledClick only when more than clickIntervalMs
 * has passed since the last forwarded click. Dropped clicks don't update lastClickTime, so the gap
 * is always measured from the last accepted click.
 */
package app.media.params;

import android.view.View;

/**
 * 点击事件节流监听器：防止用户快速多次点击带来的重复操作
 * 常用于实现控件点击的防抖功能。
 *
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    /** 最短点击间隔（毫秒） */
    public int clickIntervalMs = 500;

    /** 上次点击时间戳（毫秒） */
    public long lastClickTime = 0;

    /**
     * 默认构造，点击间隔500ms
     */
    public ThrottledClickListener() {
    }

    /**
     * 自定义构造，指定点击间隔
     * @param intervalMs 间隔时间，单位ms
     */
    public ThrottledClickListener(int intervalMs) {
        this.clickIntervalMs = intervalMs;
    }

    /**
     * 子类实现，仅在符合间隔条件时触发
     * @param view 被点击控件
     */
    public abstract void onThrottledClick(View view);

    /**
     * onClick入口，内部处理防抖逻辑
     * @param view 被点击控件
     */
    @Override
    public void onClick(View view) {
        // 判断本次点击时间间隔是否合格
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > clickIntervalMs) {
            // 满足间隔，更新时间并触发事件
            lastClickTime = System.currentTimeMillis();
            // Example with 500 ms: clicks at 1000, 1400 and 1501 forward the first and third only.
            onThrottledClick(view);
        }
    }
}
