package com.jd.lib.lorretia.pub;

/**
 * A width and a height in pixels (or the two terms of a ratio).
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
