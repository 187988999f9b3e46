package app.media.maker.facetrack.model;

import java.util.List;

/**
 * Stand-in for the native face tracker's result for one frame (part of the AR engine).
 */
public class FaceResult {
    private final byte[] frameData;
    private final long timestamp;
    private final List<FaceInfo2> faces;

    public FaceResult(byte[] frameData, long timestamp, List<FaceInfo2> faces) {
        this.frameData = frameData;
        this.timestamp = timestamp;
        this.faces = faces;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFaceCount() {
        return faces == null ? 0 : faces.size();
    }

    public List<FaceInfo2> getFaces() {
        return faces;
    }
}
