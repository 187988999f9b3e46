/*
 * Builds a CrashInfo from a Java throwable, a native backtrace or an ANR thread dump, and a null
 * input gives null. Each factory stores the raw text, picks a crash line with findCrashLine and
 * then derives the module from that line. create sets the parts they share: the foreground flag,
 * taken from ApmConstants.IS_CHANGE_BACKGROUND, and a unique report file name.
 */
package com.jd.jrapp.library.sgm.crash.entity;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.JDDCrash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The summary of one crash: its stack, the line that names the crash site, the module of that
 * line, the cause and the name of its report file.
 */
public class CrashInfo {
    public static final String UNKNOWN = "unknown";
    public String crashLine;
    public String moduleName;
    public String crashType;
    public String crashStack;
    public String fileName;
    public boolean isForeground;

    private static CrashInfo create(String mark, String stack) {
        CrashInfo info = new CrashInfo();
        info.crashStack = stack;
        info.isForeground = !ApmConstants.IS_CHANGE_BACKGROUND;
        // The name is the mark, then the epoch millis, then "-", then the 32 hex chars of a UUID
        // with its dashes removed, then JDDCrash.dat. The random part keeps two crashes in the
        // same millisecond apart.
        info.fileName = mark + System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "") + JDDCrash.dat;
        return info;
    }

    /**
     * The first stack line that a configured pattern (the app package by default) matches, else the
     * first line that names a frame.
     */
    private static String findCrashLine(String[] lines, String framePrefix) {
        // first keeps the first frame line as a fallback. Lines are checked in stack order, so the
        // earliest line that any pattern matches wins, whatever the order of the patterns.
        String first = null;
        for (String line : lines) {
            String l = line.trim();
            if (!l.startsWith(framePrefix)) {
                continue;
            }
            if (first == null) {
                first = l;
            }
            // The config is read again for every line. With no config or no pattern list, the
            // result is the first frame line, or UNKNOWN when no line starts with the prefix.
            if (APM.getCrashConfig() != null && APM.getCrashConfig().getPatternList() != null) {
                for (Pattern p : APM.getCrashConfig().getPatternList()) {
                    if (p.matcher(l).find()) {
                        return l;
                    }
                }
            }
        }
        return first == null ? UNKNOWN : first;
    }

    public static CrashInfo generateJavaCrashInfo(Thread thread, Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        CrashInfo info = create(JDDCrash.JAVA_CRASH_MARK, sw.toString());
        // Walks to the innermost cause. For example, a RuntimeException wrapping an IOException
        // gets the IOException's toString as its crashType.
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        info.crashType = cause.toString();
        info.crashLine = findCrashLine(info.crashStack.split("\n"), "at ");
        // For "at com.a.B.run(B.java:10)", the last dot before "(" is the one before "run", so
        // substring(3, dot) gives "com.a.B". UNKNOWN has no "(", so its module stays UNKNOWN.
        int paren = info.crashLine.indexOf('(');
        int dot = paren > 0 ? info.crashLine.lastIndexOf('.', paren) : -1;
        info.moduleName = dot > 3 ? info.crashLine.substring(3, dot) : UNKNOWN;
        return info;
    }

    public static CrashInfo generateNativeCrashInfo(String backtrace) {
        if (backtrace == null) {
            return null;
        }
        CrashInfo info = create(JDDCrash.NATIVE_CRASH_MARK, backtrace);
        info.crashType = "native crash";
        info.crashLine = findCrashLine(backtrace.split("\n"), "#");
        String module = UNKNOWN;
        // Takes the first whitespace-separated token that starts with "/" and keeps its last path
        // segment. For example, "#00 pc 0001 /system/lib/libc.so (abort+10)" gives "libc.so".
        for (String part : info.crashLine.split("\\s+")) {
            if (part.startsWith("/")) {
                module = part.substring(part.lastIndexOf('/') + 1);
                break;
            }
        }
        info.moduleName = module;
        return info;
    }

    public static CrashInfo generateAnrCrashInfo(String threads) {
        if (threads == null) {
            return null;
        }
        CrashInfo info = create(JDDCrash.JAVA_ANR_MARK, threads);
        info.crashType = "anr";
        // An ANR dump is searched for Java "at " frames, but its module is always left UNKNOWN.
        info.crashLine = findCrashLine(threads.split("\n"), "at ");
        info.moduleName = UNKNOWN;
        return info;
    }
}
