/*
 * Converts between strings and UTF-8 bytes; malformed bytes decode to replacement characters
 * instead of failing.
 */
package jd.wjlogin_sdk.codec;

import java.nio.charset.StandardCharsets;

public class Utf8Codec {

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
