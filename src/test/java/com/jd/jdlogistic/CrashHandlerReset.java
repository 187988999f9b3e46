package com.jd.jdlogistic;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Robolectric starts LogisticApplication again for every test in one JVM, while the crash
 * handlers that the start and the SDKs chain together are JVM-wide: each test starts with none,
 * as a process does, so the chain of one test is not wrapped by the next.
 */
public class CrashHandlerReset extends RunListener {

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
