/*
 * Plain data holder with public fields; ApmCrashRequestInfo.thr holds a list of these.
 */
package com.jd.jrapp.library.sgm.crash.entity;

public class StackTraceInfo {
    public String st;
    public String pn;
    public String tn;
    public int pid;
    public long tid;
}
