/*
 * Holds only a string constant, so anything matching a thread by this name depends on the value
 * staying unchanged.
 */
package com.jd.jrapp.library.sgm.crash.anr;

/**
 * Names the ANR watchdog thread, whose stack is left out of crash reports.
 */
public class AnrCheckThread {
    public static final String THREAD_NAME = "sgm_anr_check";
}
