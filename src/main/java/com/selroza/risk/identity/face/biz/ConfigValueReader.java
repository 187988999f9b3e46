/*
 * Parses server-supplied configuration strings: readInt turns a possibly padded number into an int
 * and falls back to the caller's default on empty or malformed text, and readFlag treats only
 * "true" (any case) or "1" as on.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.text.TextUtils;

import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

/**
 * 读取服务端配置的字符串值：整数取值失败时用默认值，开关为 "true" 或 "1" 时开启
 */
public class ConfigValueReader {

    /**
     * Returns defaultValue for null or empty text without logging; only text that is present but
     * not an integer is logged with its name.
     */
    public static int readInt(Context context, String value, int defaultValue, String name) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Trimming lets " 5 " parse as 5, but "5.0" or "5x" still throws and falls through to
            // the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, name + " = " + value, e);
            return defaultValue;
        }
    }

    public static boolean readFlag(Context context, String value, String name) {
        // No trimming here, so " true" or "01" read as off, and a null value is false without
        // throwing.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
