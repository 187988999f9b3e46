/*
 * Reads one trimmed line from a file path, turning an empty file or any read error into empty
 * text.
 */
package ixvato.sdk.core.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The first line of a system file, or "" when it can't be read.
 */
class FileText {

    static String firstLine(String path) {
        // try-with-resources closes the reader even when readLine throws.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
