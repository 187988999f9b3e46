/*
 * Reads the file line by line in one pass and switches between two modes. In head mode each line
 * is tried against the thread, signal, section-start and key patterns, in that order. In section
 * mode lines are collected until a blank line. Everything goes into one string map, so a later key
 * overwrites an earlier one with the same name.
 */
package com.jd.jrapp.library.sgm.crash.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a tombstone (or ANR trace) file of the native crash handler into its fields. The head
 * holds "key: value" lines, the thread line "pid: P, tid: T, name: N  >>> PROCESS <<<" and the
 * signal line "signal S, code C, fault addr A"; each section is a "name:" line followed by its
 * lines up to a blank line. An unreadable file gives null.
 */
public class TombstoneParser {
    private static final Pattern THREAD = Pattern.compile("^pid:\\s*(\\d+),\\s*tid:\\s*(\\d+),\\s*name:\\s*(.*?)\\s*>>>\\s*(.*?)\\s*<<<");
    private static final Pattern SIGNAL = Pattern.compile("^signal\\s+(.*?),\\s*code\\s+(.*?),\\s*fault addr\\s+(\\S+)");
    private static final Pattern HEAD = Pattern.compile("^([A-Za-z][^:]*):\\s+(.*)$");

    public static Map<String, String> parse(String path, String emergency) {
        Map<String, String> map = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            String section = null;
            StringBuilder body = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Inside a section no pattern is tried, so a line such as "pid: ..." in a section
                // body stays body text.
                if (section != null) {
                    if (line.trim().isEmpty()) {
                        map.put(section, body.toString());
                        section = null;
                    } else {
                        body.append(line).append('\n');
                    }
                    continue;
                }
                Matcher m;
                if ((m = THREAD.matcher(line)).find()) {
                    map.put("pid", m.group(1));
                    map.put("tid", m.group(2));
                    map.put("tname", m.group(3));
                    map.put("pname", m.group(4));
                } else if ((m = SIGNAL.matcher(line)).find()) {
                    map.put("signal", m.group(1));
                    map.put("code", m.group(2));
                    map.put("fault addr", m.group(3));
                } else if (line.endsWith(":")) {
                    section = line.substring(0, line.length() - 1).trim();
                    // One builder is reused for every section and reset when each new section
                    // starts.
                    body.setLength(0);
                } else if ((m = HEAD.matcher(line)).find()) {
                    map.put(m.group(1).trim(), m.group(2).trim());
                }
            }
            // A file that ends without a blank line still has its last section stored.
            if (section != null) {
                map.put(section, body.toString());
            }
        } catch (Exception e) {
            // Any read error throws away the partial map, so the caller gets null and no emergency
            // entry.
            return null;
        }
        // Stored last, so it overwrites any "emergency" key read from the file.
        if (emergency != null) {
            map.put("emergency", emergency);
        }
        return map;
    }
}
