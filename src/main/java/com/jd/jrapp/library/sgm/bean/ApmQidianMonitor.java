/*
 * Counts for one report type: planned, actually sent, succeeded and still cached.
 */
package com.jd.jrapp.library.sgm.bean;

public class ApmQidianMonitor {
    public long planReportNum;
    public long actualReportNum;
    public long reportSuccessNum;
    public long remainCacheNum;
    public int type;
}
