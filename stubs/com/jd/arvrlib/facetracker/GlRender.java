package com.jd.arvrlib.facetracker;

import java.nio.ByteBuffer;

/**
 * Stand-in for the arvrlib GL renderer that reads a texture back for detection. It draws nothing,
 * so there is no buffer to read back.
 */
public class GlRender {
    public void init(int width, int height, boolean portrait) {
    }

    public ByteBuffer getResizeOutputTextureBuffer(int texture, int screenDirection, boolean mirror) {
        return null;
    }

    public void destroy() {
    }
}
