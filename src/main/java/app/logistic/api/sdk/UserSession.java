/*
 * Stores the pin in Prefs under one key and reads it back; a null pin is saved as the empty
 * string, so a cleared pin and a pin that was never set read the same.
 */
package app.logistic.api.sdk;

/**
 * The signed-in user: the pin that Flutter hands over on login, kept across starts. The user id
 * the SDKs get is the pin.
 */
public class UserSession {
    private static final String KEY_PIN = "user_pin";

    public static String getPin() {
        return Prefs.getString(KEY_PIN);
    }

    public static void setPin(String pin) {
        Prefs.putString(KEY_PIN, pin == null ? "" : pin);
    }

    public static String getUserId() {
        return getPin();
    }
}
