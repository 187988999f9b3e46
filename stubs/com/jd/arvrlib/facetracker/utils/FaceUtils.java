package com.jd.arvrlib.facetracker.utils;

import java.nio.ByteBuffer;

/**
 * Stand-in for the arvrlib face tracker's buffer helper: copies a buffer's remaining bytes.
 */
public class FaceUtils {
    public static byte[] getByteArrayFromByteBuffer(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
