/*
 * Data only: three block fields on top of the inherited shared fields.
 */
package com.jd.jrapp.library.sgm.http.request;

/**
 * A main-thread block: its start, its length (ms) and the main thread's stack.
 */
public class ApmBlockRequestInfo extends ApmBaseRequestInfo {
    public long st;
    public long cos;
    public String stk;
}
