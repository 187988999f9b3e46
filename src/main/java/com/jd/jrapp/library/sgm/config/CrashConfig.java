/*
 * Holds the settings the crash handlers read, as private fields behind getters. Only patternList,
 * crashFilters and logDir have setters, so every other field keeps its initializer value for the
 * life of the object, and changing a default here changes it for every user.
 * CrashInfo.findCrashLine reads patternList through APM.getCrashConfig() to choose the crash line
 * of a report.
 */
package com.jd.jrapp.library.sgm.config;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Crash capture settings: which handlers run, where reports go, what the native and ANR dumps hold.
 */
public class CrashConfig {
    /**
     * When this is null or empty, CrashInfo.findCrashLine falls back to the first frame line. Each
     * pattern is applied with find(), so it can match anywhere in a trimmed frame line.
     */
    private List<Pattern> patternList;
    private String[] crashFilters;
    private String logDir;
    private boolean enableJavaCrashHandler = true;
    private boolean enableNativeCrashHandler = true;
    private boolean enableAnrHandler = true;
    /**
     * These are the logcat line counts for the native dump. The ANR dump has its own three counts
     * below, with the same defaults of 50, 50 and 200.
     */
    private int nativeLogcatSystemLines = 50;
    private int nativeLogcatEventsLines = 50;
    private int nativeLogcatMainLines = 200;
    private boolean nativeDumpElfHash = true;
    private boolean nativeDumpMap = true;
    private boolean nativeDumpFds = true;
    private boolean nativeDumpNetworkInfo = true;
    private boolean nativeDumpAllThreads = true;
    private int nativeDumpAllThreadsCountMax = 0;
    private String[] nativeDumpAllThreadsWhiteList;
    private boolean anrRethrow = true;
    private boolean anrCheckProcessState = true;
    private int anrLogcatSystemLines = 50;
    private int anrLogcatEventsLines = 50;
    private int anrLogcatMainLines = 200;
    private boolean anrDumpFds = true;
    private boolean anrDumpNetworkInfo = true;
    private int javaDumpThreadsMax = 0;
    private int preTerminateMillis = 0;

    public List<Pattern> getPatternList() {
        return patternList;
    }

    /**
     * Returns void, unlike setCrashFilters, so this call cannot be chained.
     */
    public void setPatternList(List<Pattern> patternList) {
        this.patternList = patternList;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show through to
     * this config.
     */
    public String[] getCrashFilters() {
        return crashFilters;
    }

    /**
     * Varargs, so calling it with no arguments stores an empty array, not null. It returns this so
     * that calls can be chained.
     */
    public CrashConfig setCrashFilters(String... crashFilters) {
        this.crashFilters = crashFilters;
        return this;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public boolean isEnableJavaCrashHandler() {
        return enableJavaCrashHandler;
    }

    public boolean isEnableNativeCrashHandler() {
        return enableNativeCrashHandler;
    }

    public boolean isEnableAnrHandler() {
        return enableAnrHandler;
    }

    public int getNativeLogcatSystemLines() {
        return nativeLogcatSystemLines;
    }

    public int getNativeLogcatEventsLines() {
        return nativeLogcatEventsLines;
    }

    public int getNativeLogcatMainLines() {
        return nativeLogcatMainLines;
    }

    public boolean isNativeDumpElfHash() {
        return nativeDumpElfHash;
    }

    public boolean isNativeDumpMap() {
        return nativeDumpMap;
    }

    public boolean isNativeDumpFds() {
        return nativeDumpFds;
    }

    public boolean isNativeDumpNetworkInfo() {
        return nativeDumpNetworkInfo;
    }

    public boolean isNativeDumpAllThreads() {
        return nativeDumpAllThreads;
    }

    public int getNativeDumpAllThreadsCountMax() {
        return nativeDumpAllThreadsCountMax;
    }

    public String[] getNativeDumpAllThreadsWhiteList() {
        return nativeDumpAllThreadsWhiteList;
    }

    public boolean isAnrRethrow() {
        return anrRethrow;
    }

    public boolean isAnrCheckProcessState() {
        return anrCheckProcessState;
    }

    public int getAnrLogcatSystemLines() {
        return anrLogcatSystemLines;
    }

    public int getAnrLogcatEventsLines() {
        return anrLogcatEventsLines;
    }

    public int getAnrLogcatMainLines() {
        return anrLogcatMainLines;
    }

    public boolean isAnrDumpFds() {
        return anrDumpFds;
    }

    public boolean isAnrDumpNetworkInfo() {
        return anrDumpNetworkInfo;
    }

    public int getJavaDumpThreadsMax() {
        return javaDumpThreadsMax;
    }

    public int getPreTerminateMillis() {
        return preTerminateMillis;
    }
}
