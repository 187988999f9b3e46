/*
 * Plain mutable record: a start, a type, a startUp value, six cost slots, a code and a message.
 */
package com.jd.jrapp.library.sgm.bean;

public class ApmCustomCostMonitor {
    public long start;
    public int type;
    public int startUp;
    public long cost1;
    public long cost2;
    public long cost3;
    public long cost4;
    public long cost5;
    public long cost6;
    public String code;
    public String msg;
}
