/*
 * Reads and writes report state in private preferences reached through IxvaToConfig.appContext;
 * before that context is set, reads return the default and writes are dropped silently.
 */
package ixvato.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import ixvato.sdk.core.config.IxvaToConfig;

/**
 * The IxvaTo SDK's report state, kept in the "ixvato_report" preferences.
 */
public class ReportPrefs {

    private static SharedPreferences prefs() {
        return IxvaToConfig.appContext == null ? null : IxvaToConfig.appContext.getSharedPreferences("ixvato_report", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply() persists asynchronously, so the call returns before the value reaches disk.
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
