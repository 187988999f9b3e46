/*
 * Triggers a crash on demand from the start Intent's extra, so the crash path can be exercised
 * from outside the app's normal flow.
 */
package com.jd.jrapp.library.sgm.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jd.jrapp.library.sgm.activity.CrashMainActivity;
import com.jd.jrapp.library.sgm.crash.JDDCrash;

/**
 * Runs a crash test in its own process (":sgmtest"): extra "type" is "java" for a Java crash on
 * a new thread, "native" for a native crash; "test" only starts the process.
 */
public class CrashTestService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a missing extra and "test" all match neither branch, so the service just
        // returns.
        String type = intent == null ? null : intent.getStringExtra("type");
        if ("java".equals(type)) {
            CrashMainActivity.testJavaCrash(true);
        } else if ("native".equals(type)) {
            JDDCrash.testNativeCrash(true);
        }
        // Not restarted after its process dies.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
