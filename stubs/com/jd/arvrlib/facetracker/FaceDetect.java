package com.jd.arvrlib.facetracker;

import android.content.Context;

import com.jd.arvrlib.facetracker.bean.DetectParams;
import com.jd.arvrlib.facetracker.bean.FaceInfo;
import com.jd.arvrlib.facetracker.bean.FaceResult;

/**
 * Stand-in for the arvrlib native face detector. No detector: it initialises (1) and finds no
 * face in any frame.
 */
public class FaceDetect {
    public int initialize(Context context, int width, int height) {
        return 1;
    }

    public FaceResult detectFace(DetectParams params) {
        FaceResult result = new FaceResult();
        result.faceInfos = new FaceInfo[0];
        return result;
    }

    public void setMaxFaceNumber(int maxFaceNum) {
    }

    public void release() {
    }
}
