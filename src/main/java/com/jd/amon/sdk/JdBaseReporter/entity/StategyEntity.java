/*
 * Plain mutable holder that ReportSdk.updateStrategy fills and stores under its rt.
 */
package com.jd.amon.sdk.JdBaseReporter.entity;

/**
 * One strategy of the report SDK: its type (rt), the answer code (ret, "1" for success) and its
 * parameter JSON (param).
 */
public class StategyEntity {
    public String rt;
    public String ret;
    public String param;
}
