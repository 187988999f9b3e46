/*
 * Stands alone rather than extending the record base, though all five of its names also appear in
 * ApmBaseRequestInfo.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApmInitRequestBean {
    public String dev;
    public String mod;
    public String osv;
    public String amv;
    public String apv;
}
