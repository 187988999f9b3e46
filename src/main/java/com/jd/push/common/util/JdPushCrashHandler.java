/*
 * Installs itself as the default uncaught-exception handler and keeps the handler it replaced. A
 * second init sees itself already installed and does not overwrite previous with itself, which
 * would make uncaughtException call itself forever.
 */
package com.jd.push.common.util;

import android.content.Context;

/**
 * Logs an uncaught exception to the push log, then hands it to the handler that was there before.
 */
public class JdPushCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final JdPushCrashHandler INSTANCE = new JdPushCrashHandler();

    private Thread.UncaughtExceptionHandler previous;

    public static JdPushCrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        PushLog.e("uncaught in " + t.getName(), e);
        // With no earlier handler, logging is all that happens.
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
