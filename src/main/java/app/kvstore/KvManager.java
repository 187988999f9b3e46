/*
 * Provides one eagerly created instance that holds the shared KvStrategy and two logcat sinks. The
 * uploader writes each event at info level, and the error reporter writes mismatch parameters at
 * error level. isEnabled asks logcat on every call, so a change to the property takes effect
 * without a restart.
 */
package app.kvstore;

import android.util.Log;

import java.util.Map;

/**
 * The KV stores' shared strategy and reporting. Events and mismatches go to logcat under the tag
 * "jdkv"; logging is on when that tag is loggable at DEBUG (adb shell setprop log.tag.jdkv DEBUG).
 */
public class KvManager {

    private static final String TAG = "jdkv";
    private static final KvManager INSTANCE = new KvManager();

    public interface Uploader {
        void upload(String type, String event, String fileName, String key, String value);
    }

    public interface ErrorReporter {
        void report(Map<String, String> params);
    }

    private final KvStrategy strategy = new KvStrategy();
    private final Uploader uploader = (type, event, fileName, key, value) ->
            Log.i(TAG, event + " " + fileName + " " + key + "=" + value + " (" + type + ")");
    private final ErrorReporter errorReporter = params -> Log.e(TAG, "value mismatch " + params);

    private KvManager() {
    }

    public static KvManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public KvStrategy getStrategy() {
        return strategy;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public ErrorReporter getErrorReporter() {
        return errorReporter;
    }
}
