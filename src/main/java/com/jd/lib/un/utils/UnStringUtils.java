/*
 * True for a null or zero-length string; whitespace counts as content.
 */
package com.jd.lib.un.utils;

public class UnStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
