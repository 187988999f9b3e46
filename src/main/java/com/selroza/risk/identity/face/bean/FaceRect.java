/*
 * Serializable rectangle of a detected face, given as an origin x0, y0 plus a width and height. It
 * can go into an Intent extra or be held in IntentMemoryData.faceRectSuccess.
 */
package com.selroza.risk.identity.face.bean;

import java.io.Serializable;

public class FaceRect implements Serializable {
    public int x0;
    public int y0;
    public int width;
    public int height;

    public void setX0(int x0) {
        this.x0 = x0;
    }

    public void setY0(int y0) {
        this.y0 = y0;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
