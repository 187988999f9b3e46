/*
 * Data only: a start time, a type and a status, six cost slots cos1 to cos6, a code and a message.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApmCustomCostRequestInfo extends ApmBaseRequestInfo {
    public long st;
    public int typ;
    public int stu;
    public long cos1;
    public long cos2;
    public long cos3;
    public long cos4;
    public long cos5;
    public long cos6;
    public String cod;
    public String msg;
}
