/*
 * Resets the JVM-wide default uncaught-exception handler at the start of every test, using the
 * listener callbacks JUnit sends.
 */
package com.jd.jdlogistic;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Robolectric starts LogisticApplication again for every test in one JVM, while the crash
 * handlers that the start and the SDKs chain together are JVM-wide: each test starts with only the
 * runtime's handler, as a process does, so the chain of one test is not wrapped by the next. Here
 * the runtime's handler prints the crash instead of ending the process.
 */
public class CrashHandlerReset extends RunListener {

    /**
     * One shared handler that prints the stack trace and returns, so a stray crash is logged
     * instead of ending the test JVM.
     */
    private static final Thread.UncaughtExceptionHandler RUNTIME = (thread, e) -> e.printStackTrace();

    @Override
    public void testStarted(Description description) {
        // Replaces whatever chain the earlier test built, before this test's own code runs.
        Thread.setDefaultUncaughtExceptionHandler(RUNTIME);
    }
}
