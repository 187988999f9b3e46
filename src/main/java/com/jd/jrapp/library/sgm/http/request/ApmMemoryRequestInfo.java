/*
 * Data only: five float fields, the int typ, ctl and dep alongside the inherited shared fields.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApmMemoryRequestInfo extends ApmBaseRequestInfo {
    public long st;
    public float ini;
    public float end;
    public float pea;
    public float val;
    public float avg;
    public int typ;
    public String ctl;
    public int dep;
}
