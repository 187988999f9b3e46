/*
 * Converts bytes to and from basic Base64 text, padded and without line breaks.
 */
package jd.wjlogin_sdk.packet;

import java.util.Base64;

public class Base64Util {

    /**
     * Throws IllegalArgumentException on text that is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
