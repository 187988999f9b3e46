/*
 * Formats the current moment with a new SimpleDateFormat on each call, because that class is not
 * thread-safe, and uses Locale.US to keep ASCII digits.
 */
package app.kvstore.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * The local time to the millisecond, e.g. "2024-05-01 13:45:12.345".
     */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
