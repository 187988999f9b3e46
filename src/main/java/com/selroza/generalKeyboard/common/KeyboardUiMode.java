/*
 * Holds one process-wide current mode in a volatile field, so every thread sees a change. Setting
 * null falls back to LIGHT, and isDark tests that field.
 */
package com.selroza.generalKeyboard.common;

/**
 * Light or dark look of the secure keyboard. The bindings read the current mode with isDark() when
 * they bind.
 */
public enum KeyboardUiMode {
    LIGHT, DARK;

    private static volatile KeyboardUiMode current = LIGHT;

    public static void setUiMode(KeyboardUiMode mode) {
        current = mode == null ? LIGHT : mode;
    }

    public static boolean isDark() {
        return current == DARK;
    }
}
