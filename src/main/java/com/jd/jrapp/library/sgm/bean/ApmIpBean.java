/*
 * Holds an IPv4 and an IPv6 address as plain text.
 */
package com.jd.jrapp.library.sgm.bean;

public class ApmIpBean {
    public String ipV4;
    public String ipV6;
}
