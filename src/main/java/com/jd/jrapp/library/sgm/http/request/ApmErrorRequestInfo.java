/*
 * Data only: error fields, including slots named ipv4 and ipv6, on top of the shared record
 * fields.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApmErrorRequestInfo extends ApmBaseRequestInfo {
    public long st;
    public int typ;
    public String erm;
    public String erc;
    public String lc;
    public String ex1;
    public String ex2;
    public String re;
    public String ipv4;
    public String ipv6;
}
