package app.report;

import android.util.Log;

/**
 * Report log: writes a line to the system log when ReportSettings lets its level and tag through.
 */
public class ReportLog {

    public static void v(String alc, String msg) {
        println(Log.VERBOSE, alc, msg, null);
    }

    public static void v(String alc, String msg, Throwable tr) {
        println(Log.VERBOSE, alc, msg, tr);
    }

    public static void d(String alc, String msg) {
        println(Log.DEBUG, alc, msg, null);
    }

    public static void d(String alc, String msg, Throwable tr) {
        println(Log.DEBUG, alc, msg, tr);
    }

    public static void i(String alc, String msg) {
        println(Log.INFO, alc, msg, null);
    }

    public static void i(String alc, String msg, Throwable tr) {
        println(Log.INFO, alc, msg, tr);
    }

    public static void w(String alc, String msg) {
        println(Log.WARN, alc, msg, null);
    }

    public static void w(String alc, String msg, Throwable tr) {
        println(Log.WARN, alc, msg, tr);
    }

    public static void e(String alc, String msg) {
        println(Log.ERROR, alc, msg, null);
    }

    public static void e(String alc, String msg, Throwable tr) {
        println(Log.ERROR, alc, msg, tr);
    }

    private static void println(int priority, String alc, String msg, Throwable tr) {
        if (!ReportSettings.isLoggable(priority, alc)) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, alc, text);
    }
}
