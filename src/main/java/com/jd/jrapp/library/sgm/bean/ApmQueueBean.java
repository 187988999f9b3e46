/*
 * Plain mutable holder; isImmediatelyUpload defaults to false and type to 0 until set.
 */
package com.jd.jrapp.library.sgm.bean;

import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;

/**
 * One record for the queue worker: the request info, its monitor type and whether it is sent at once.
 */
public class ApmQueueBean {
    public ApmBaseRequestInfo apmRequestInfo;
    public int type;
    public boolean isImmediatelyUpload;
}
