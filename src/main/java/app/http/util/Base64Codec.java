/*
 * Byte helpers: Base64 encoding without line breaks, and a bitwise inversion that gives back the
 * input when applied twice.
 */
package app.http.util;

import android.util.Base64;

public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Inverts every bit, so the server undoes it by applying it again after decoding.
     */
    public static byte[] transform(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) ~data[i];
        }
        return out;
    }
}
