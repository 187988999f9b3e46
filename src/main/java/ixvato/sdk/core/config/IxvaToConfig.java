/*
 * Holds the SDK's settings in static fields that init fills. Before init, the key and channel read
 * "", isInitialized is false, and getTracker falls back to logging. Calling init again replaces
 * every field. The device identifiers and the open-app flag return fixed values.
 */
package ixvato.sdk.core.config;

import android.content.Context;

import java.util.HashMap;

import ixvato.sdk.core.util.IxvaToLog;

/**
 * The IxvaTo SDK's settings, set by IxvaToInit: the app's key and channel, the report environment
 * and the analytics tracker the events go to.
 */
public class IxvaToConfig {
    /**
     * Public and mutable; null until init.
     */
    public static Context appContext;
    private static String appKey = "";
    private static String channelId = "";
    private static boolean initialized;
    private static boolean testEnv;
    private static Tracker tracker;

    /**
     * The app's analytics: takes a click event with its JSON parameters.
     */
    public interface Tracker {
        void sendClickDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName,
                                  String pageParam, String unitId, String recommendId, String jsonParam, HashMap<String, String> ext);
    }

    public static void init(Context context, String key, String channel, Tracker eventTracker) {
        // Keeps only the application context, so no activity is held in this static field.
        appContext = context.getApplicationContext();
        // Null key and channel become "", so the getters never return null.
        appKey = key == null ? "" : key;
        channelId = channel == null ? "" : channel;
        tracker = eventTracker;
        initialized = true;
    }

    public static void setTestEnv(boolean test) {
        testEnv = test;
    }

    public static Tracker getTracker() {
        if (tracker == null) {
            // Without a tracker, events are only logged by id and parameter. The fallback stays
            // until init sets another tracker; an init with null gets it again on the next call.
            tracker = (context, eventId, eventParam, pageId, pageName, pageParam, unitId, recommendId, jsonParam, ext) ->
                    IxvaToLog.debug("IxvaToTracker", eventId + " " + eventParam);
        }
        return tracker;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * Prefix of this app's keys in the report prefs.
     */
    public static String getConfigKey() {
        // The same value as the app key, so the report prefs keys start with it; it is "" before
        // init.
        return appKey;
    }

    public static String getUnionId() {
        // These identifier getters always return "", whatever init was given.
        return "";
    }

    public static String getInstallId() {
        return "";
    }

    public static String getDevInfo() {
        return "";
    }

    public static String getExpInfo() {
        return "";
    }

    public static String getOaid() {
        return "";
    }

    public static boolean isFromOpenApp() {
        // Always false.
        return false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isTestEnv() {
        return testEnv;
    }
}
