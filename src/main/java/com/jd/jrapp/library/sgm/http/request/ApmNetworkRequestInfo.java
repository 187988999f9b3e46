/*
 * Data only: one network call on top of the shared fields. cos is an int while st and the phase
 * fields are longs, and tid and pid are strings here, unlike the numeric ones in
 * ApmCrashRequestInfo.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApmNetworkRequestInfo extends ApmBaseRequestInfo {
    public int cos;
    public long st;
    public int stu;
    public long rqb;
    public long rsb;
    public String tid;
    public String pid;
    public String sid;
    public String paa;
    public String pa;
    public String pr;
    public long con;
    public long wat;
    public long dns;
    public long dwn;
    public long req;
    public long ssl;
    public String ra;
    public String dm;
    public int po;
    public String slt;
    public String erc;
    public String erm;
    public int typ;
    public String rtp;
    public String etid;
    public int ttp;
}
