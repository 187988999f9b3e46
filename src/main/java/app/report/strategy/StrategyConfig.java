package app.report.strategy;

import android.util.Log;

import app.report.ReportSettings;

/**
 * The report strategy's log settings: the tags to report (alc, comma separated, empty for all)
 * and the lowest level (v, d, i, w or e).
 */
public class StrategyConfig {
    public String alc = "";
    public String level = "";

    public void apply() {
        ReportSettings.setAlc(alc);
        ReportSettings.setLevel(toPriority(level));
    }

    private static int toPriority(String level) {
        switch (level == null ? "" : level.toLowerCase()) {
            case "d":
                return Log.DEBUG;
            case "i":
                return Log.INFO;
            case "w":
                return Log.WARN;
            case "e":
                return Log.ERROR;
            default:
                return Log.VERBOSE;
        }
    }
}
