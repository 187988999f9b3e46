/*
 * Opens the private preferences file on every call, using the context that init stored, so init
 * must run before any read or write; missing keys read as false or the empty string.
 */
package app.logistic.api.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own stored flags and values, in one SharedPreferences file.
 */
public class Prefs {
    static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds an Activity.
        Prefs.context = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("jd_logistic", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply changes the in-memory values at once and writes them to disk in the background.
        prefs().edit().putString(key, value).apply();
    }
}
