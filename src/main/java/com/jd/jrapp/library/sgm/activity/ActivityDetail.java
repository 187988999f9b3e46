/*
 * Plain mutable record with public fields. Nothing here computes or checks the values, so callers
 * fill every field.
 */
package com.jd.jrapp.library.sgm.activity;

/**
 * Launch timing of one activity: wall-clock start, elapsed-realtime marks and memory (MB).
 */
public class ActivityDetail {
    public String name;
    public String parentName;
    public long startTime;
    public long onActivityCreated;
    public long onActivityResume;
    public float onActivityCreatedMemory;
    public float onActivityResumeMemory;
}
