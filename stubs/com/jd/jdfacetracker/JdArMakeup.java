package com.jd.jdfacetracker;

import android.content.res.AssetManager;

import com.jd.arvrlib.facetracker.bean.FaceInfo;

/**
 * Stand-in for the JD AR makeup engine (a native renderer). No rendering: an animation context is
 * a fresh handle, and the face points handed to it are kept so the caller's flow runs.
 */
public class JdArMakeup {
    private static int nextHandle = 1;
    private static FaceInfo[] lastFaces;

    public static synchronized int arAnimationCreate(AssetManager assetManager) {
        return nextHandle++;
    }

    public static synchronized void updateMultiFaceFeaturePoints(int animationContext, FaceInfo[] faceInfos) {
        lastFaces = faceInfos;
    }
}
