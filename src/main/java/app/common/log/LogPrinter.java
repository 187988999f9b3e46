/*
 * log also carries an optional throwable; println writes only a message at a level.
 */
package app.common.log;

/**
 * Receives log lines with an android.util.Log priority, a tag and a message.
 */
public interface LogPrinter {

    void log(int level, String alc, String msg, Throwable tr);

    void println(int level, String alc, String msg);
}
