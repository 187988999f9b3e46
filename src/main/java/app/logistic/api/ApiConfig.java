/*
 * Holds public static settings that other code reads and may overwrite; only APP_ID and SECRET_KEY
 * are final.
 */
package app.logistic.api;

import app.logistic.LogisticConfig;

/**
 * The app's settings for the Flutter side and the SDKs it starts. serverUrl is the base of the
 * analytics, upgrade and crash servers; it points at this machine.
 */
public class ApiConfig {
    /**
     * Computed once when the class loads. A BUILD_TYPE of "release" gives RELEASE, ordinal 1. A
     * value that names no constant makes valueOf throw, and the class then fails to initialize.
     */
    public static int buildType = Environment.valueOf(LogisticConfig.BUILD_TYPE.toUpperCase()).ordinal();
    public static String wxAppId = "";
    public static String qrImageUrl = "";
    public static String releaseAppKey = "";
    public static String debugAppKey = "";
    public static String releasePublicKey = "";
    public static String debugPublicKey = "";
    public static String serverUrl = "http://localhost:8080/";
    /**
     * The app's id and signing key for the content API.
     */
    public static final String APP_ID = "jdlogistic";
    public static final String SECRET_KEY = "jdlogistic_content_sign";
}
