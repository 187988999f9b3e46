/*
 * Reports storage sizes by running StatFs on the data and external storage directories, and memory
 * figures from the runtime and ActivityManager. All sizes are in bytes, and each lookup falls back
 * to 0 or default values instead of throwing.
 */
package com.jd.jrapp.library.sgm.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Storage sizes in bytes, and the device and app memory.
 */
public class FileSizeUtil {

    private static long total(java.io.File dir) {
        try {
            return new StatFs(dir.getPath()).getTotalBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    private static long available(java.io.File dir) {
        try {
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    private static boolean externalMounted() {
        // Only fully mounted storage counts; read-only or absent external storage gives 0 for both
        // external sizes.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getTotalInternalMemorySize() {
        return total(Environment.getDataDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        return available(Environment.getDataDirectory());
    }

    public static long getTotalExternalMemorySize() {
        return externalMounted() ? total(Environment.getExternalStorageDirectory()) : 0;
    }

    public static long getAvailableExternalMemorySize() {
        return externalMounted() ? available(Environment.getExternalStorageDirectory()) : 0;
    }

    public static long getAppTotalMemory() {
        // The heap the runtime has reserved so far, not the limit it may grow to.
        return Runtime.getRuntime().totalMemory();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With a null context or no service, the fields keep their defaults: availMem and totalMem
        // are 0 and lowMemory is false.
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(info);
            }
        }
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getTotalMemorySize() {
        return memoryInfo(com.jd.jrapp.library.sgm.APM.getContext()).totalMem;
    }

    public static boolean isLowMemory(Context context) {
        return memoryInfo(context).lowMemory;
    }
}
