/*
 * Plain mutable error record for a web view resource: message, code, location and URL.
 */
package com.jd.jrapp.library.sgm.bean;

public class ApmWebViewProfessionMonitor {
    public String errorMsg;
    public String errorCode;
    public String location;
    public String resourceURL;
}
