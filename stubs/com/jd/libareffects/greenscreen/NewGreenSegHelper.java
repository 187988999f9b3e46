package com.jd.libareffects.greenscreen;

import android.content.Context;

import com.jd.arvrlib.facetracker.FaceDetect;
import com.jd.libareffects.ThreadPoolObject;

/**
 * Stand-in for the AR effects engine's texture green-screen segmentation. No segmentation: the
 * texture passes through.
 */
public class NewGreenSegHelper {
    public NewGreenSegHelper(Context context, FaceDetect faceDetect, ThreadPoolObject threadPool) {
    }

    public void init(int width, int height) {
    }

    public int drawFrame(int texture) {
        return texture;
    }

    public void greenSegmentOn(boolean isOn) {
    }

    public void setGreenSegSimilarity(float value) {
    }

    public void setGreenSegmentBg(String filePath) {
    }

    public void release() {
    }
}
