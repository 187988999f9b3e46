package app.media.maker.facetrack.model;

/**
 * Stand-in for one face found by the native face tracker of the AR engine.
 */
public class FaceInfo2 extends com.jd.arvrlib.facetracker.bean.FaceInfo {
    private float[] pose = new float[0];
    private float positionX, positionY, positionZ;
    private float scale = 0.5f;

    public float[] getPose() {
        return pose;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getPositionZ() {
        return positionZ;
    }

    public float getScale() {
        return scale;
    }
}
