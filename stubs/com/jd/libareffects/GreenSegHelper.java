package com.jd.libareffects;

import android.content.Context;

import com.jd.arvrlib.facetracker.FaceDetect;
import com.jd.libareffects.lua.LuaController;

/**
 * Stand-in for the AR effects engine's camera-buffer green-screen segmentation. No segmentation:
 * frames and settings are taken and nothing is drawn; only the on/off state is kept.
 */
public class GreenSegHelper {
    private boolean on;

    public GreenSegHelper(Context context, FaceDetect faceDetect, ThreadPoolObject threadPool) {
    }

    public void init(int width, int height) {
    }

    public void processFrame(byte[] data, int pixFormat, int rotation, int displayOrientation, int isFront) {
    }

    public void drawFrame(LuaController luaController, int width, int height) {
    }

    public void drawFrame(int handle, int width, int height) {
    }

    public boolean getGreenSegmentStatus() {
        return on;
    }

    public void greenSegmentOn(boolean isOn) {
        on = isOn;
    }

    public void setGreenSegSimilarity(float value) {
    }

    public void setGreenSegmentBg(String filePath) {
    }

    public void release() {
    }
}
