package media.maker.sdk.app.common;

import base.build.host.AppContext;

/**
 * Hands a caught error to the host's error report, with the tag of the place it was caught.
 */
public class CrashReporter {

    public static void report(Throwable throwable, String tag) {
        AppContext.AppConfig config = AppContext.getAppConfig();
        if (config != null) {
            config.reportError(throwable, tag);
        }
    }

    public static void reportException(Throwable throwable, String tag) {
        report(throwable, tag);
    }
}
