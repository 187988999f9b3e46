package com.jd.arvrlib.facetracker.bean;

/**
 * Stand-in for the arvrlib face detector's result for one frame (the faces and their raw data).
 */
public class FaceResult {
    public byte[] byteFaceInfo;
    public FaceInfo[] faceInfos;
}
