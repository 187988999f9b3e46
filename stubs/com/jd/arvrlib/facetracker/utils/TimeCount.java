package com.jd.arvrlib.facetracker.utils;

/**
 * Stand-in for the arvrlib face tracker's stage timer; nothing reads its times, so it keeps none.
 */
public class TimeCount {
    public enum Type {
        DRAW
    }

    public TimeCount(Type type) {
    }

    public void start() {
    }

    public void end() {
    }
}
