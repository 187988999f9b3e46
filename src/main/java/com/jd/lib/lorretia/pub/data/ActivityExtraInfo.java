package com.jd.lib.lorretia.pub.data;

/**
 * The capture's activity extra (json): cameraType 1 asks for the picture-in-picture camera.
 */
public class ActivityExtraInfo {
    public Integer cameraType;
}
