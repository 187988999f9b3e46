/*
 * Hashes the UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex digits;
 * generateName and getFileName only forward to md5.
 */
package app.media.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Names for cached files: the hex MD5 of their source path or URL.
 */
public class FileNameUtils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes from sign-extending, and %02x pads to two digits:
                // byte -1 gives ff and byte 10 gives 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 cannot be used, the name becomes the decimal hashCode instead, which can be
            // negative and is shorter than 32 characters.
            return String.valueOf(text.hashCode());
        }
    }

    public static String generateName(String path) {
        return md5(path);
    }

    public static String getFileName(String url) {
        return generateName(url);
    }
}
