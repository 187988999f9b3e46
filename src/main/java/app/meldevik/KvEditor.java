package app.meldevik;

import android.content.SharedPreferences;

import app.kvstore.KvManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects changes for one KV store and writes them on commit or apply. With system
 * SharedPreferences given, each change is written there too, so they stay a valid downgrade
 * target and comparison source.
 */
public class KvEditor implements SharedPreferences.Editor {

    private final String name;
    private final KvStore store;
    private final SharedPreferences.Editor localEditor;
    private final boolean logEnabled;
    private final Map<String, Object> changes = new HashMap<>();
    private boolean clear;

    public KvEditor(String name, KvStore store, SharedPreferences localPrefs, boolean logEnabled) {
        this.name = name;
        this.store = store;
        this.localEditor = localPrefs == null ? null : localPrefs.edit();
        this.logEnabled = logEnabled;
    }

    private synchronized SharedPreferences.Editor put(String key, Object value) {
        changes.put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        if (localEditor != null) {
            localEditor.putString(key, value);
        }
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        if (localEditor != null) {
            localEditor.putStringSet(key, values);
        }
        return put(key, values == null ? null : new HashSet<>(values));
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        if (localEditor != null) {
            localEditor.putInt(key, value);
        }
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        if (localEditor != null) {
            localEditor.putLong(key, value);
        }
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        if (localEditor != null) {
            localEditor.putFloat(key, value);
        }
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        if (localEditor != null) {
            localEditor.putBoolean(key, value);
        }
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        if (localEditor != null) {
            localEditor.remove(key);
        }
        return put(key, null);
    }

    @Override
    public synchronized SharedPreferences.Editor clear() {
        if (localEditor != null) {
            localEditor.clear();
        }
        clear = true;
        return this;
    }

    @Override
    public boolean commit() {
        Map<String, Object> pending;
        boolean clearAll;
        synchronized (this) {
            pending = new HashMap<>(changes);
            clearAll = clear;
            changes.clear();
            clear = false;
        }
        if (logEnabled) {
            for (Map.Entry<String, Object> entry : pending.entrySet()) {
                KvManager.getInstance().getUploader().upload("[PUT]" + store.getClass().getName(), "put", name, entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        boolean saved = store.write(pending, clearAll);
        return localEditor == null ? saved : localEditor.commit() && saved;
    }

    @Override
    public void apply() {
        commit();
    }
}
