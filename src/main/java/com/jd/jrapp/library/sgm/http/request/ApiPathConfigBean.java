/*
 * Plain holder; the init config carries a list of these in apiPathConfig.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApiPathConfigBean {
    public String biz;
    public String domain;
    public String path;
}
