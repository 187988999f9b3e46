/*
 * Forwards each LogPrinter call to the ReportLog method that matches the Android log priority.
 * log() passes the Throwable along, while println() logs the message alone.
 */
package app.report.log;

import android.util.Log;

import app.common.log.LogPrinter;

import app.report.ReportLog;

public class LogAdapter implements LogPrinter {

    @Override
    public void log(int level, String alc, String msg, Throwable tr) {
        switch (level) {
            case Log.VERBOSE:
                ReportLog.v(alc, msg, tr);
                break;
            case Log.DEBUG:
                ReportLog.d(alc, msg, tr);
                break;
            case Log.INFO:
                ReportLog.i(alc, msg, tr);
                break;
            case Log.WARN:
                ReportLog.w(alc, msg, tr);
                break;
            case Log.ERROR:
            // ASSERT has no ReportLog method of its own here, so it falls through to the error
            // call.
            case Log.ASSERT:
                ReportLog.e(alc, msg, tr);
                break;
            // Any priority outside the Android constants is dropped without logging.
            default:
                break;
        }
    }

    @Override
    public void println(int level, String alc, String msg) {
        switch (level) {
            case Log.VERBOSE:
                ReportLog.v(alc, msg);
                break;
            case Log.DEBUG:
                ReportLog.d(alc, msg);
                break;
            case Log.INFO:
                ReportLog.i(alc, msg);
                break;
            case Log.WARN:
                ReportLog.w(alc, msg);
                break;
            case Log.ERROR:
            case Log.ASSERT:
                ReportLog.e(alc, msg);
                break;
            default:
                break;
        }
    }
}
