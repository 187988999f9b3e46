/*
 * Tests KvSharedPreferences, a SharedPreferences whose values are kept in a file under files/jdkv,
 * separate from the system preferences of the same name. Without enable(), the system preferences
 * are never written. With enable(), writes are also mirrored there, a broken KV file falls back to
 * the mirrored values, and a read that differs from the system value is logged under the tag jdkv.
 * Each test reopens a store by name to check what was saved.
 */
package app.meldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KvSharedPreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private KvSharedPreferences open(String name, boolean enabled) {
        // Built as an empty anonymous subclass, with false as the third argument in every test.
        KvSharedPreferences prefs = new KvSharedPreferences(app, name, false) {
        };
        if (enabled) {
            prefs.enable();
        }
        return prefs;
    }

    private SharedPreferences system(String name) {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }

    @Test
    public void writesEachTypeToItsFileAndTellsTheListener() {
        KvSharedPreferences prefs = open("settings", false);
        List<String> changed = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> changed.add(key);
        prefs.registerOnSharedPreferenceChangeListener(listener);
        Set<String> set = new HashSet<>(Arrays.asList("a", "b"));
        prefs.edit().putString("s", "v").putInt("i", 1).putLong("l", 2L).putFloat("f", 1.5f)
                .putBoolean("b", true).putStringSet("set", set).apply();
        // Counted right after apply, so the listener has run once per written key before apply
        // returns.
        assertEquals(6, changed.size());

        // A fresh instance reads only what reached the file, which shows the values persisted.
        KvSharedPreferences again = open("settings", false);
        assertEquals("v", again.getString("s", null));
        assertEquals(1, again.getInt("i", 0));
        assertEquals(2L, again.getLong("l", 0));
        assertEquals(1.5f, again.getFloat("f", 0), 0);
        assertTrue(again.getBoolean("b", false));
        assertEquals(set, again.getStringSet("set", null));
        // the system preferences were not written
        assertTrue(system("settings").getAll().isEmpty());

        again.edit().remove("s").commit();
        assertFalse(again.contains("s"));
        again.edit().clear().commit();
        assertTrue(again.getAll().isEmpty());
    }

    @Test
    public void afterADowngradeReadsComeFromTheSystemPreferences() throws Exception {
        open("orders", true).edit().putString("id", "42").commit();
        // Overwrites the store's file under files/jdkv with bytes that are not valid store
        // content.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "jdkv/orders"))) {
            out.write("broken".getBytes());
        }

        // the broken file is dropped: the value the KV writes mirrored into the system file is read
        assertEquals("42", open("orders", true).getString("id", null));
    }

    @Test
    public void migrateFromImportsTheOldValuesAndMarksTheImport() {
        system("legacy").edit().putString("token", "t").putInt("n", 3).commit();
        KvSharedPreferences prefs = open("migrated", false);
        // The default true does not come back, so a new store already holds the import flag as
        // false.
        assertFalse(prefs.getBoolean(KvSharedPreferences.IMPORT_FLAG_KEY, true));

        // Copies every entry from the given preferences into this store and sets the import flag
        // to true.
        prefs.migrateFrom(system("legacy"));
        KvSharedPreferences again = open("migrated", false);
        assertEquals("t", again.getString("token", null));
        assertEquals(3, again.getInt("n", 0));
        assertTrue(again.getBoolean(KvSharedPreferences.IMPORT_FLAG_KEY, false));
    }

    @Test
    public void aValueThatDiffersFromTheSystemPreferencesIsReported() throws Exception {
        open("compared", false).edit().putString("k", "kv").commit();
        system("compared").edit().putString("k", "sp").commit();

        assertEquals("kv", open("compared", true).getString("k", null));
        // The comparison may be logged from another thread, so the test polls for up to 100 * 20
        // ms = 2 s for the first jdkv log.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("jdkv").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The KV value is the one returned, and the log names the differing system value.
        assertTrue(ShadowLog.getLogsForTag("jdkv").get(0).msg.contains("SP_VALUE=sp"));
    }
}
