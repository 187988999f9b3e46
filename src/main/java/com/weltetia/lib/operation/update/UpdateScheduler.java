/*
 * A lazily created singleton whose main-thread handler runs the update loop once MSG_UPDATE is
 * sent to it.
 */
package com.weltetia.lib.operation.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltetia.lib.operation.manager.OperationManager;

/**
 * Message 3 updates the config now and again every UPDATE_INTERVAL.
 */
public class UpdateScheduler {
    private static final int MSG_UPDATE = 3;
    private static final long UPDATE_INTERVAL = 30 * 60 * 1000L;
    private static UpdateScheduler sInstance;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                // Listeners run on the main thread. OperationManager must be initialised, or
                // getInstance returns null and this throws.
                OperationManager.getInstance().notifyUpdate();
                // Re-posting after each notify repeats the update every 30 minutes. Sending
                // MSG_UPDATE again while one is queued starts a second loop.
                sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL);
            }
        }
    };

    public static synchronized UpdateScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateScheduler();
        }
        return sInstance;
    }
}
