/*
 * Turns a string into gzip bytes held in memory.
 */
package com.jd.jrapp.library.sgm.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {

    /**
     * Returns the gzip of the UTF-8 text, or null for null text or a failure.
     */
    public static byte[] compress(String text) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            // close finishes the deflater and writes the gzip trailer, so reading out before it
            // would give truncated data. An empty string still gives header and trailer bytes.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
