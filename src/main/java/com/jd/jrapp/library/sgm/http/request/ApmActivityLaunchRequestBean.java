/*
 * Adds four fields to the shared record fields of ApmBaseRequestInfo and holds no logic.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApmActivityLaunchRequestBean extends ApmBaseRequestInfo {
    public long cos;
    public long st;
    public String ctl;
    public String pat;
}
