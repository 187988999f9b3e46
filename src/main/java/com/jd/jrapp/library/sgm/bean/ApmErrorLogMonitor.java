/*
 * Plain mutable error record: type, message, code, location and two extras.
 */
package com.jd.jrapp.library.sgm.bean;

public class ApmErrorLogMonitor {
    public int type;
    public String errorMsg;
    public String errorCode;
    public String location;
    public String ext1;
    public String ext2;
}
