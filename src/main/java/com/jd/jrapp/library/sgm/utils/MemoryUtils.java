/*
 * Heap in use is total minus free, rounded to hundredths of a MB.
 */
package com.jd.jrapp.library.sgm.utils;

public class MemoryUtils {

    /**
     * The Java heap the app uses now, in MB.
     */
    public static float getUserMemory() {
        Runtime runtime = Runtime.getRuntime();
        // For 1,000,000 bytes, 95.37 rounds to 95, giving 0.95.
        return Math.round((runtime.totalMemory() - runtime.freeMemory()) * 100f / 1024 / 1024) / 100f;
    }
}
