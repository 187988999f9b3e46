package com.jd.libareffects;

import com.jd.arvrlib.facetracker.FaceDetect;

/**
 * Stand-in for the AR effects engine's gesture and expression detection. No detector: frames and
 * gesture models are taken and no action is ever found.
 */
public class ActionHelper {
    public ActionHelper(MakeupHelper makeupHelper, FaceDetect faceDetect, ThreadPoolObject threadPool) {
    }

    public void processFrame(byte[] data, int pixFormat, int rotation, int displayOrientation, int isFront) {
    }

    public void drawFrame() {
    }

    public void onExpressionDetected(String props) {
    }

    public void onCloseModel(int result, int code, String filePath) {
    }

    public void setDetectHandInterval(int interval) {
    }

    public void selectGestureModel(int gestureId, int gestureNum, String gestureName) {
    }

    public void closeGestureModel() {
    }

    public void release() {
    }
}
