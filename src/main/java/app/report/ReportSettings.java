package app.report;

import android.text.TextUtils;
import android.util.Log;

/**
 * Settings of the report log: the debug flag, and the lowest level and the tags (alc) the strategy
 * lets through. An empty tag list lets every tag through.
 */
public class ReportSettings {
    private static final boolean debug = false;
    private static int level = Log.VERBOSE;
    private static String alc = "";

    public static boolean isDebug() {
        return debug;
    }

    public static void setLevel(int level) {
        ReportSettings.level = level;
    }

    public static void setAlc(String alc) {
        ReportSettings.alc = alc == null ? "" : alc;
    }

    public static boolean isLoggable(int priority, String tag) {
        if (priority < level) {
            return false;
        }
        if (TextUtils.isEmpty(alc)) {
            return true;
        }
        for (String s : alc.split(",")) {
            if (s.trim().equals(tag)) {
                return true;
            }
        }
        return false;
    }
}
