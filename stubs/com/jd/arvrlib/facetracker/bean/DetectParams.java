package com.jd.arvrlib.facetracker.bean;

/**
 * Stand-in for the arvrlib face detector's frame parameters; the last two engine options are not
 * read by the project's code.
 */
public class DetectParams {
    public byte[] data;
    public int pixFormat;
    public int rotation;
    public int displayOrientation;
    public int isFront;

    public DetectParams(byte[] data, int pixFormat, int rotation, int displayOrientation, int isFront, int option1, int option2) {
        this.data = data;
        this.pixFormat = pixFormat;
        this.rotation = rotation;
        this.displayOrientation = displayOrientation;
        this.isFront = isFront;
    }
}
