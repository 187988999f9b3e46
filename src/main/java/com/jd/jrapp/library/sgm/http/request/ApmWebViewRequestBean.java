/*
 * Data only: a web view page record with twelve long timing fields, strings such as ua, url and
 * ref, and slt and tim as longs.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApmWebViewRequestBean extends ApmBaseRequestInfo {
    public long cot;
    public long dnt;
    public long dot;
    public long fbe;
    public long fpt;
    public long ldt;
    public long ite;
    public long rte;
    public long ret;
    public long tst;
    public long tbt;
    public long tte;
    public String ua;
    public int rdc;
    public String ref;
    public String h5n;
    public String pt;
    public String url;
    public String wid;
    public String par;
    public long slt;
    public long tim;
}
