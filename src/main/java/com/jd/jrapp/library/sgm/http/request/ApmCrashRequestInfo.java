/*
 * Crash record fields on top of the shared ones. thr holds per-thread stacks as StackTraceInfo
 * objects, which carry st, pn, tn, pid and tid, like the crashing thread's own fields here.
 */
package com.jd.jrapp.library.sgm.http.request;

import com.jd.jrapp.library.sgm.crash.entity.StackTraceInfo;

import java.util.List;

public class ApmCrashRequestInfo extends ApmBaseRequestInfo {
    public long st;
    public int cty;
    public String cl;
    public String cm;
    public String cau;
    public long tid;
    public String tn;
    public int pid;
    public String pn;
    public String oth;
    public String pt;
    public String abi;
    public long ut;
    public List<StackTraceInfo> thr;
    public int fg;
    public int lm;
    public long ss;
    public long ass;
    public long cs;
    public long acs;
    public long mem;
    public long ame;
    public long aum;
    public String tl;
}
