/*
 * Holds a nullable cameraType, so an unset value stays distinct from 0.
 */
package com.jd.lib.lorretia.pub.data;

/**
 * A campaign's extra settings for the capture page, read from its JSON: cameraType 1 asks for the
 * picture-in-picture camera.
 */
public class ActivityExtraInfo {
    public Integer cameraType;
}
