/*
 * onConfigUpdate writes the current wall-clock time in milliseconds under last_update in the
 * private jd_operation preferences, then logs it.
 */
package com.weltetia.lib.operation.strategy;

import android.content.Context;

import com.weltetia.lib.operation.util.OperationLog;

/**
 * Keeps the operation config's state in the app's storage: when it was last updated.
 */
public class StrategyHandler {
    private final Context context;

    public StrategyHandler(Context context) {
        this.context = context;
    }

    public void onConfigUpdate() {
        long now = System.currentTimeMillis();
        // apply writes to disk in the background, so the call returns before the value is
        // persisted.
        context.getSharedPreferences("jd_operation", Context.MODE_PRIVATE).edit()
                .putLong("last_update", now).apply();
        OperationLog.log("config updated at " + now);
    }
}
