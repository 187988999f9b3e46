/*
 * Wraps android.util.Log with a debug switch fixed at construction and a tag that withTag can
 * replace.
 */
package app.log;

import android.util.Log;

/**
 * Logs to logcat. Info and debug lines are written only in debug mode; warnings and errors always.
 */
public class HttpLogger {
    private final boolean debug;
    private String tag = "HttpLogger";

    public HttpLogger(boolean debug) {
        this.debug = debug;
    }

    public HttpLogger withTag(String tag) {
        // Changes the tag for every later call on this same instance, and returns it so calls can
        // be chained.
        this.tag = tag;
        return this;
    }

    public void debug(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void info(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void error(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public void error(Throwable e) {
        // String.valueOf turns a null exception message into "null"; the stack trace is still
        // logged.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
