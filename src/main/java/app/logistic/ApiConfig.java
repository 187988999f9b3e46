package app.logistic;

/**
 * The app's id and signing key for the content API.
 */
public final class ApiConfig {
    public static final String APP_ID = "jdlogistic";
    public static final String SECRET_KEY = "jdlogistic_content_sign";
}
