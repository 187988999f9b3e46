/*
 * Presents one named preference file through the SharedPreferences interface, serving it from a KV
 * store built under the app's files directory and switching to the system SharedPreferences file
 * of the same name when the downgrade check fires. Each read goes through activePrefs(), which
 * calls checkDowngrade() and returns either the KV store or the lazily opened system prefs. When
 * the active store is a StandardKvStore and comparison is allowed, the typed getters also read the
 * system prefs. They return the store's value at once and hand a mismatch check to a background
 * executor, which reports values that still differ on a second read.
 */
package app.meldevik;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.kvstore.KvManager;
import app.kvstore.KvStrategy;
import app.kvstore.GuardedExecutor;
import app.kvstore.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

/**
 * SharedPreferences 实现，优先返回 KV 存储的数据，降级时返回系统 SharedPreferences 的数据
 * */
public abstract class KvSharedPreferences implements SharedPreferences {
    /**
     * Marker written as true by migrateFrom(); getBoolean() reads it straight from the KV store,
     * never from the system prefs, so it stays visible even while downgraded.
     */
    public static final String IMPORT_FLAG_KEY = "jdkv_import_flag_1";

    /**
     * Holds the application context rather than the one passed in; it is used only to open the
     * system prefs lazily.
     */
    private final Context context;
    /**
     * Chosen once in the constructor, and always the target of edit() and migrateFrom() whatever
     * the downgrade state.
     */
    private final KvStore storage;

    /**
     * Created on the first getLocalPrefs() call and reused after that.
     */
    private SharedPreferences localPrefs;
    /**
     * Starts false and becomes true only through enable(); while false, checkDowngrade() never
     * fires and shouldCompare() is false, so the KV store serves everything.
     */
    private boolean enabled = false;
    /**
     * Captured once from KvManager at construction and handed to every editor, so later changes in
     * KvManager do not reach this object.
     */
    private final boolean logEnabled;
    public final String fileName;
    /**
     * Runs the background comparison tasks of the getters on the shared KvExecutors pool through a
     * GuardedExecutor.
     */
    private final Executor executor;

    /**
     * The enabled argument only picks the store class: true builds an AlternateKvStore, false a
     * StandardKvStore, both in <filesDir>/jdkv/ under fileName. It does not set the enabled field.
     * Getters compare against the system prefs only in the StandardKvStore case.
     */
    public KvSharedPreferences(Context context, final String fileName, final boolean enabled) {
        if (enabled) {
            storage = new AlternateKvStore.Builder(context.getFilesDir().getAbsolutePath() + KV_DIR, fileName).build();
        } else {
            storage = new StandardKvStore.Builder(context.getFilesDir().getAbsolutePath() + KV_DIR, fileName).build();
        }
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.executor = new GuardedExecutor(KvExecutors.get());
        this.logEnabled = KvManager.getInstance().isEnabled();
    }


    /**
     * Two nulls count as equal and one null as unequal; otherwise equal sizes plus containsAll
     * mean the same elements, so {a,b} against {b,a} is true while null against an empty set is
     * false.
     */
    private static boolean containsSameElements(Set<?> set1, Set<?> set2){
        if (set1 == null && set2 == null) {
            return true;
        }

        if (set1 == null || set2 == null) {
            return false;
        }

        // Needed because containsAll alone accepts a superset: {a,b,c}.containsAll({a,b}) is true,
        // but the sizes 3 and 2 reject it here.
        if(set1.size()!=set2.size()){
            return false;
        }
        return set1.containsAll(set2);
    }

    /**
     * The slashes on both sides let it be appended directly to getAbsolutePath(), which returns no
     * trailing slash.
     */
    private static final String KV_DIR = "/jdkv/";

    // 当前使用的prefs; 当前的prefs可能是SP，可能是KV存储
    private SharedPreferences activePrefs() {
        // checkDowngrade() runs on every call, so each read, contains(), getAll() and listener
        // call re-evaluates the strategy and may upload a downgrade event.
        if (checkDowngrade()) {
            return getLocalPrefs();
        }
        return storage;
    }

    /**
     * True only when the strategy asks to report this file and an uploader is set; every
     * logEvent() call in the getters is guarded by it.
     */
    private boolean shouldReport() {
        return KvManager.getInstance().getStrategy().shouldReport(fileName) && KvManager.getInstance().getUploader() != null;
    }

    /**
     * Comparison needs enable() to have been called and the strategy to allow both reading and
     * writing the file.
     */
    private boolean shouldCompare(String fileName) {
        return isEnabled() && getConfig().canRead(fileName) && getConfig().canWrite(fileName);
    }

    public SharedPreferences getLocalPrefs() {
        if (localPrefs == null) {
            localPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return localPrefs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        this.enabled = true;
    }

    /**
     * 返回 true表示降级
     */
    public boolean checkDowngrade() {
        // Downgrade means enable() has been called but the strategy no longer lists this file as a
        // KV name. Each true result also uploads a "downgrade" event, so the event repeats on
        // every access while downgraded.
        if (isEnabled() && !getConfig().isKvName(fileName)) {
            KvManager.getInstance().getUploader().upload(storage.toString(), "downgrade", fileName, "", "");
            return true;
        }
        return false;
    }

    /**
     * Looked up from KvManager on each call, so a changed strategy applies to the next access
     * without rebuilding this object.
     */
    public KvStrategy getConfig() {
        return KvManager.getInstance().getStrategy();
    }

    /**
     * Appends the calling thread's name and the current time to the value, so value "true" read on
     * thread "main" is sent as "true main prtTime:" followed by the time.
     */
    private void logEvent(String type, String event, String fileName, String key, String value) {
        KvManager.getInstance().getUploader().upload(type, event, fileName, key, value + " " + Thread.currentThread().getName() + " prtTime:" + TimeUtils.currentTime());
    }

    /**
     * Copies every entry of prefs into the KV store and only then writes the import flag, so an
     * importAll that throws leaves the flag unset. It writes to the KV store even when downgraded.
     */
    public void migrateFrom(SharedPreferences prefs) {
        Map<String, ?> all = prefs.getAll();
        storage.importAll(all);
        storage.putBoolean(IMPORT_FLAG_KEY, true).apply();
        KvManager.getInstance().getUploader().upload(storage.toString(), "MIGRATION_ING", fileName, "", "");
    }

    @Override
    public boolean contains(String key) {
        return activePrefs().contains(key);
    }

    @Override
    public Editor edit() {
        // All writes go to the KV store. The system prefs are also passed to KvEditor only when
        // enabled, listed as a KV name and readable by the strategy; otherwise null is passed.
        return new KvEditor(
                fileName,
                storage,
                isEnabled() && getConfig().isKvName(fileName) && getConfig().canRead(fileName) ? getLocalPrefs() : null,
                logEnabled);
    }

    @Override
    public Map<String, ?> getAll() {
        return activePrefs().getAll();
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        // Bypasses activePrefs(), so the flag comes from the KV store even when downgraded, and
        // defValue is ignored.
        if (IMPORT_FLAG_KEY.equals(key)) {
            return this.storage.readBoolean(key);
        }
        // The backend is fixed once here and captured by the background task, so its second read
        // hits the same backend even if the downgrade state changes meanwhile.
        final SharedPreferences prefs = activePrefs();
        final boolean value;
        value = prefs.getBoolean(key, defValue);
        if (shouldReport()) {
            logEvent("[GET]" + prefs.getClass().getName(), "getBoolean", fileName, key, String.valueOf(value));
        }
        // Comparison runs only against a StandardKvStore; an AlternateKvStore or the system prefs
        // skip it.
        if (prefs instanceof StandardKvStore && shouldCompare(fileName)) {
            // Read on the calling thread right after the KV value, so both first readings are
            // taken close together; only the report work moves to the executor.
            final boolean localValue = getLocalPrefs().getBoolean(key, defValue);
            if (shouldReport()) {
                logEvent("[GET]SP", "getBoolean", fileName, key, String.valueOf(localValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("TYPE", "GET_TYPE");
                    params.put("TYPE_NAME", "getBoolean");
                    params.put("KEY", key);

                    params.put("JDKV_VALUE", String.valueOf(value));
                    params.put("SP_VALUE", String.valueOf(localValue));

                    // CHECK_RET keeps the first comparison result; the map is sent only when the
                    // re-read also differs.
                    boolean checkRet = (value == localValue);
                    params.put("CHECK_RET", String.valueOf(checkRet));

                    // 双重校验
                    if (!(value == localValue)) {
                        boolean activePrefsV = prefs.getBoolean(key, defValue);
                        boolean localPrefsV = getLocalPrefs().getBoolean(key, defValue);
                        checkRet = activePrefsV == localPrefsV;
                        if (!checkRet) {
                            params.put("CHECK_RET_SECOND", String.valueOf(checkRet));
                            params.put("CHECK_RET_SECOND_DATA", activePrefsV + " --- " + localPrefsV);
                            params.put("FILE_NAME", fileName);
                            KvManager.getInstance().getErrorReporter().report(params);
                        }
                    }
                }
            });
        }
        // Returns the backend's value at once; the background check never changes it.
        return value;
    }

    @Override
    public float getFloat(final String key, final float defValue) {
        // Same flow as getBoolean(), without the import-flag shortcut.
        final SharedPreferences prefs = activePrefs();
        final float value;
        value = prefs.getFloat(key, defValue);
        if (shouldReport()) {
            logEvent("[GET]" + prefs.getClass().getName(), "getFloat", fileName, key, String.valueOf(value));
        }
        if (prefs instanceof StandardKvStore && shouldCompare(fileName)) {
            final float localValue = getLocalPrefs().getFloat(key, defValue);
            if (shouldReport()) {
                logEvent("[GET]SP", "getFloat", fileName, key, String.valueOf(localValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("TYPE", "GET_TYPE");
                    params.put("TYPE_NAME", "getFloat");
                    params.put("KEY", key);

                    params.put("JDKV_VALUE", String.valueOf(value));
                    params.put("SP_VALUE", String.valueOf(localValue));

                    boolean checkRet = (value == localValue);
                    params.put("CHECK_RET", String.valueOf(checkRet));

                    // 双重校验
                    if (!(value == localValue)) {
                        float activePrefsV = prefs.getFloat(key, defValue);
                        float localPrefsV = getLocalPrefs().getFloat(key, defValue);
                        checkRet = activePrefsV == localPrefsV;
                        if (!checkRet) {
                            params.put("CHECK_RET_SECOND", String.valueOf(checkRet));
                            params.put("CHECK_RET_SECOND_DATA", activePrefsV + " --- " + localPrefsV);
                            params.put("FILE_NAME", fileName);
                            KvManager.getInstance().getErrorReporter().report(params);
                        }
                    }
                }
            });
        }
        return value;
    }

    @Override
    public int getInt(final String key, final int defValue) {
        final SharedPreferences prefs = activePrefs();
        final int value;
        value = prefs.getInt(key, defValue);
        if (shouldReport()) {
            logEvent("[GET]" + prefs.getClass().getName(), "getInt", fileName, key, String.valueOf(value));
        }
        // Same gate as the other getters: StandardKvStore backend plus an enabled, readable and
        // writable file.
        if (prefs instanceof StandardKvStore && shouldCompare(fileName)) {
            final int localValue = getLocalPrefs().getInt(key, defValue);
            if (shouldReport()) {
                logEvent("[GET]SP", "getInt", fileName, key, String.valueOf(localValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("TYPE", "GET_TYPE");
                    params.put("TYPE_NAME", "getInt");
                    params.put("KEY", key);

                    params.put("JDKV_VALUE", String.valueOf(value));
                    params.put("SP_VALUE", String.valueOf(localValue));

                    boolean checkRet = (value == localValue);
                    params.put("CHECK_RET", String.valueOf(checkRet));

                    // 双重校验
                    if (!(value == localValue)) {
                        int activePrefsV = prefs.getInt(key, defValue);
                        int localPrefsV = getLocalPrefs().getInt(key, defValue);
                        checkRet = activePrefsV == localPrefsV;
                        if (!checkRet) {
                            params.put("CHECK_RET_SECOND", String.valueOf(checkRet));
                            params.put("CHECK_RET_SECOND_DATA", activePrefsV + " --- " + localPrefsV);
                            params.put("FILE_NAME", fileName);
                            KvManager.getInstance().getErrorReporter().report(params);
                        }
                    }
                }
            });
        }
        return value;
    }

    @Override
    public long getLong(final String key, final long defValue) {
        final SharedPreferences prefs = activePrefs();
        final long value;
        value = prefs.getLong(key, defValue);
        if (shouldReport()) {
            logEvent("[GET]" + prefs.getClass().getName(), "getLong", fileName, key, String.valueOf(value));
        }
        if (prefs instanceof StandardKvStore && shouldCompare(fileName)) {
            final long localValue = getLocalPrefs().getLong(key, defValue);
            if (shouldReport()) {
                logEvent("[GET]SP", "getLong", fileName, key, String.valueOf(localValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("TYPE", "GET_TYPE");
                    params.put("TYPE_NAME", "getLong");
                    params.put("KEY", key);

                    params.put("JDKV_VALUE", String.valueOf(value));
                    params.put("SP_VALUE", String.valueOf(localValue));

                    boolean checkRet = (value == localValue);
                    params.put("CHECK_RET", String.valueOf(checkRet));

                    // 双重校验
                    if (!(value == localValue)) {
                        long activePrefsV = prefs.getLong(key, defValue);
                        long localPrefsV = getLocalPrefs().getLong(key, defValue);
                        checkRet = activePrefsV == localPrefsV;
                        if (!checkRet) {
                            params.put("CHECK_RET_SECOND", String.valueOf(checkRet));
                            params.put("CHECK_RET_SECOND_DATA", activePrefsV + " --- " + localPrefsV);
                            params.put("FILE_NAME", fileName);
                            KvManager.getInstance().getErrorReporter().report(params);
                        }
                    }
                }
            });
        }
        return value;
    }

    @Override
    public String getString(final String key, final String defValue) {
        // Taken once before the read so every log line and the report for this call carry the same
        // time.
        final String time = TimeUtils.currentTime();
        final SharedPreferences prefs = activePrefs();
        final String value = prefs.getString(key, defValue);
        if (shouldReport()) {
            logEvent("[GET]" + prefs.getClass().getName(), "getString", fileName, key, value + " " + time);
        }
        if (prefs instanceof StandardKvStore && shouldCompare(fileName)) {
            final String localValue = getLocalPrefs().getString(key, defValue);
            if (shouldReport()) {
                logEvent("[GET]SP", "getString", fileName, key, localValue + " " + time);
                // TextUtils.equals treats two nulls as equal, so a key missing on both sides with
                // a null default counts as a match.
                logEvent("[GET]RET", "getString", fileName, key, String.valueOf(TextUtils.equals(value, localValue)) + " " + time);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>(8);
                    params.put("TYPE", "GET_TYPE");
                    params.put("TYPE_NAME", "getString");
                    params.put("KEY", key);
                    params.put("CURR_TIME", time);

                    params.put("JDKV_VALUE", String.valueOf(value));
                    params.put("SP_VALUE", String.valueOf(localValue));

                    boolean checkRet = TextUtils.equals(value, localValue);

                    params.put("CHECK_RET", String.valueOf(checkRet));

                    // 双重校验
                    if (!TextUtils.equals(value, localValue)) {
                        String activePrefsV = prefs.getString(key, defValue);
                        String localPrefsV = getLocalPrefs().getString(key, defValue);
                        checkRet = TextUtils.equals(activePrefsV, localPrefsV);
                        if (!checkRet) {
                            params.put("CHECK_RET_SECOND", String.valueOf(checkRet));
                            params.put("CHECK_RET_SECOND_DATA", activePrefsV + " --- " + localPrefsV);
                            params.put("FILE_NAME", fileName);
                            KvManager.getInstance().getErrorReporter().report(params);
                        }
                    }
                }
            });
        }
        return value;
    }

    @Override
    public Set<String> getStringSet(final String key, @Nullable final Set<String> defValues) {
        final SharedPreferences prefs = activePrefs();
        final Set<String> value;
        value = prefs.getStringSet(key, defValues);
        if (shouldReport()) {
            // A null set is logged as an empty string; elements are joined with ", " in the set's
            // iteration order.
            logEvent("[GET]" + prefs.getClass().getName(), "getStringSet", fileName, key, value == null ? "" : value.stream().collect(Collectors.joining(", ")));
        }
        if (prefs instanceof StandardKvStore && shouldCompare(fileName)) {
            final Set<String> localValue = getLocalPrefs().getStringSet(key, defValues);
            if (shouldReport()) {
                logEvent("[GET]SP", "getStringSet", fileName, key, localValue == null ? "" : localValue.stream().collect(Collectors.joining(", ")));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>(8);
                    params.put("TYPE", "GET_TYPE");
                    params.put("TYPE_NAME", "getStringSet");
                    params.put("KEY", key);

                    params.put("JDKV_VALUE", String.valueOf(value));
                    params.put("SP_VALUE", String.valueOf(localValue));

                    // Order-insensitive comparison through equalSets(), so {a,b} from one backend
                    // and {b,a} from the other match.
                    boolean checkRet = equalSets(value, localValue);

                    params.put("CHECK_RET", String.valueOf(checkRet));

                    // 双重校验
                    if (!equalSets(value, localValue)) {
                        Set<String> activePrefsV = prefs.getStringSet(key, defValues);
                        Set<String> localPrefsV = getLocalPrefs().getStringSet(key, defValues);
                        checkRet = equalSets(activePrefsV, localPrefsV);
                        if (!checkRet) {
                            params.put("CHECK_RET_SECOND", String.valueOf(checkRet));
                            params.put("CHECK_RET_SECOND_DATA",
                                    (activePrefsV == null ? "" : activePrefsV.stream().collect(Collectors.joining(", ")))
                                            + " --- " +
                                            (localPrefsV == null ? "" : localPrefsV.stream().collect(Collectors.joining(", "))));
                            params.put("FILE_NAME", fileName);
                            KvManager.getInstance().getErrorReporter().report(params);
                        }
                    }
                }
            });
        }
        return value;
    }

    /**
     * Public entry to the same null-aware comparison the getters use.
     */
    public static boolean equalSets(Set<?> set1, Set<?> set2){
        return containsSameElements(set1,set2);
    }


    /**
     * Imports only when the active backend is a StandardKvStore; when downgraded, or backed by an
     * AlternateKvStore, the map is dropped without notice.
     */
    public void importFromMap(Map<String, ?> map) {
        SharedPreferences prefs = activePrefs();
        if (prefs instanceof StandardKvStore) {
            ((StandardKvStore) prefs).importAll(map);
        }
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Attaches the listener to whichever backend is active now; unregistering reaches the same
        // backend only if the downgrade state has not changed in between.
        activePrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        activePrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
