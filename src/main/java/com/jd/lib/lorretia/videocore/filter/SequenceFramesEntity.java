/*
 * An immutable pair of a frame's picture path and its display time in milliseconds.
 */
package com.jd.lib.lorretia.videocore.filter;

/**
 * One picture of a sticker sequence and how long it stays, in milliseconds.
 */
public class SequenceFramesEntity {
    public final String path;
    public final int delayMs;

    public SequenceFramesEntity(String path, int delayMs) {
        this.path = path;
        this.delayMs = delayMs;
    }
}
