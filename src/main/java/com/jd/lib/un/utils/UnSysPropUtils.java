/*
 * Looks up Android system properties by key as string, int, boolean or long values. Each getter
 * first calls ensureInit, which resolves the class and four typed method handles into shared
 * static fields. The getter then invokes its handle statically and returns the caller's default if
 * the handle is null or the call throws.
 */
package com.jd.lib.un.utils;

import com.weltetia.common.UnLog;

import java.lang.reflect.Method;

/**
 * Reads system properties through reflection on the hidden android.os.SystemProperties class.
 * Falls back to the given default value when the class or method is unavailable or the call fails.
 */
public class UnSysPropUtils {

    private static final String TAG = "UnSysPropUtils";
    /**
     * Once Class.forName succeeds this is non-null and ensureInit never retries, so if one
     * getMethod lookup fails, that handle and every one resolved after it stay null for good.
     */
    public static Class<?> sysPropertiesClazz;

    public static Method mtdGetString;
    public static Method mtdGetInt;
    public static Method mtdGetBoolean;
    public static Method mtdGetLong;

    /**
     * The getters ignore this return value and test their own handle instead, because the class
     * can be set while a handle is still null.
     */
    private static Class<?> ensureInit() {
        if (sysPropertiesClazz == null) {
            try {
               sysPropertiesClazz = Class.forName("android.os.SystemProperties");
               mtdGetString = sysPropertiesClazz.getMethod("get", String.class, String.class);
               mtdGetInt = sysPropertiesClazz.getMethod("getInt", String.class, int.class);
               mtdGetBoolean = sysPropertiesClazz.getMethod("getBoolean", String.class, boolean.class);
               mtdGetLong = sysPropertiesClazz.getMethod("getLong", String.class, long.class);
            } catch (Throwable t) {
                if (UnLog.D) {
                    UnLog.d(TAG, t.toString());
                }
            }
        }

        return sysPropertiesClazz;
    }

    public static String getString(String key, String defval) {
        ensureInit();
        if (mtdGetString != null) {
            try {
                // defval is passed on as the platform call's own default; if the call throws, the
                // assignment is skipped and defval is returned unchanged.
                defval = (String)mtdGetString.invoke(null, key, defval);
            } catch (Throwable t) {
                if (UnLog.D) {
                    UnLog.d(TAG, t.toString());
                }
            }
        }

        return defval;
    }

    public static int getInt(String key, int defval) {
        ensureInit();
        if (mtdGetInt != null) {
            try {
                // A null result makes the Integer unboxing throw a NullPointerException, which the
                // catch absorbs, so defval is kept.
                defval = (Integer) mtdGetInt.invoke(null, key, defval);
            } catch (Throwable t) {
                if (UnLog.D) {
                    UnLog.d(TAG, t.toString());
                }
            }
        }

        return defval;
    }

    public static boolean getBoolean(String key, boolean defval) {
        ensureInit();
        if (mtdGetBoolean != null) {
            try {
                defval = (Boolean) mtdGetBoolean.invoke(null, key, defval);
            } catch (Throwable t) {
                if (UnLog.D) {
                    UnLog.d(TAG, t.toString());
                }
            }
        }

        return defval;
    }

    public static long getLong(String key, long defval) {
        ensureInit();
        if (mtdGetLong != null) {
            try {
                // The same unboxing rule as getInt applies here, for a Long result.
                defval = (Long) mtdGetLong.invoke(null, key, defval);
            } catch (Throwable t) {
                if (UnLog.D) {
                    UnLog.d(TAG, t.toString());
                }
            }
        }

        return defval;
    }
}
