/*
 * Holds a process-wide, concurrent map from integer keys to values, with typed getters that fall
 * back to a default. Writes go through cache, which stores a value only when its status is true.
 * Readers cast the stored value to the requested type. They return the default when the key is
 * absent, when a null value must be unboxed, or when the type does not match. KEYS supplies the
 * integer ids.
 */
package com.jd.lib.un.utils;

import android.util.Pair;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public class UnValueCache {
    /**
     * Static and never cleared, so entries last as long as the class. Every Pair added through
     * cache has true as its first element.
     */
    private static ConcurrentHashMap<Integer, Pair<Boolean, Object>> cacheMap = new ConcurrentHashMap<Integer, Pair<Boolean, Object>>();

    /**
     * A false status does nothing: it leaves any earlier entry for the key in place rather than
     * removing it.
     */
    public static void cache(int key, boolean status, Object value) {
        if (status) {
            cacheMap.put(key, new Pair<Boolean, Object>(true, value));
        }
    }

    public static boolean getBoolean(int key, boolean defval) {
        boolean bRet = defval;
        try {
            Pair<Boolean, Object> pair = cacheMap.get(key);
            if (null != pair && null != pair.first && pair.first) {
                // Unboxing a null throws NullPointerException and a non-Boolean value throws
                // ClassCastException; both are caught, so defval is kept.
                bRet = (Boolean) pair.second;
            }
        } catch (Throwable t) {
            // wrong type or missing value: keep the default
        }

        return bRet;
    }

    public static int getInt(int key, int defval) {
        int iRet = defval;
        try {
            Pair<Boolean, Object> pair = cacheMap.get(key);
            if (null != pair && null != pair.first && pair.first) {
                iRet = (Integer) pair.second;
            }
        } catch (Throwable t) {
            // wrong type or missing value: keep the default
        }

        return iRet;
    }

    public static String getString(int key, String defval) {
        String sRet = defval;
        try {
            Pair<Boolean, Object> pair = cacheMap.get(key);
            if (null != pair && null != pair.first && pair.first) {
                // Casting null to String succeeds. So after cache(k, true, null), getString(k,
                // "x") returns null, while getInt(k, 5) returns 5.
                sRet = (String) pair.second;
            }
        } catch (Throwable t) {
            // wrong type: keep the default
        }

        return sRet;
    }

    public static @Nullable Object getValue(int key) {
        Object val = null;
        try {
            Pair<Boolean, Object> pair = cacheMap.get(key);
            if (null != pair && null != pair.first && pair.first) {
                val = pair.second;
            }
        } catch (Throwable t) {
            // keep null
        }

        return val;
    }

    /**
     * True for any stored entry, including a null value. This is the only way to tell a cached
     * null from an absent key, since getValue returns null for both.
     */
    public static boolean hasKey(int key) {
        return cacheMap.containsKey(key);
    }

    public static boolean getBoolean(int key) {
        return getBoolean(key, false);
    }

    public static int getInt(int key) {
        // Because -1 is the fallback, a cached -1 and a missing key give the same result.
        return getInt(key, -1);
    }

    public static String getString(int key) {
        return getString(key, "");
    }

    /**
     * Distinct ids from 1 to 14, used as cacheMap keys; reusing a number would overwrite another
     * entry.
     */
    public static class KEYS {
        public static final int KEY_FOLDABLE_DEVICE_FROM_DEVICE = 1;
        public static final int KEY_FOLDABLE_DEVICE_HUAWEI = 2;
        public static final int KEY_FOLDABLE_DEVICE_HONOR = 3;
        public static final int KEY_FOLDABLE_DEVICE_XIAOMI = 4;
        public static final int KEY_FOLDABLE_DEVICE_OPPO = 5;
        public static final int KEY_FOLDABLE_DEVICE_VIVO = 6;
        public static final int KEY_FOLDABLE_DEVICE_SUMSUNG = 7;

        public static final int KEY_TABLET_DEVICE_FROM_DEVICE = 8;
        public static final int KEY_TABLET_DEVICE_XIAOMI = 9;
        public static final int KEY_TABLET_DEVICE_OPPO = 10;
        public static final int KEY_TABLET_DEVICE_VIVO = 11;
        public static final int KEY_TABLET_DEVICE_SUMSUNG = 12;
        public static final int KEY_TABLET_DEVICE_HUAWEI = 13;

        public static final int KEY_TABLET_DEVICE_COMMON = 14;
    }
}
