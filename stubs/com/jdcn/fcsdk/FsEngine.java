// Stand-in for the face-liveness engine com.jdcn.fcsdk.FsEngine (a native vendor SDK with a face
// model; not served here). It does no face analysis: it reports the frames it is fed. A frame whose
// luma is all dark counts as no face (1015, face out of frame). Otherwise, after detectFaceSDKResume,
// the configured actions ("face_actions") are started in order, one every FRAMES_PER_ACTION frames
// (1004 with the action code), and after the last one the fed frames are reported as the result
// images (1001). While concat control is on, FRAMES_PER_ACTION frames are reported as the exposure
// images (1099).
package com.jdcn.fcsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FsEngine {
    public static final int FRAMES_PER_ACTION = 3;
    private static final FsEngine INSTANCE = new FsEngine();

    private FsEngineCallback callback;
    private int[] actions;
    private int actionIndex;
    private int framesInStep;
    private boolean running;
    private boolean concat;
    private int frameCount;
    private int faceFrameCount;
    private final List<byte[]> frames = new ArrayList<>();

    public static FsEngine getInstance() {
        return INSTANCE;
    }

    public void setFaceSDKCallback(FsEngineCallback callback) {
        this.callback = callback;
    }

    public boolean initFaceSDKModel(Context context) {
        return context != null;
    }

    public synchronized void setFaceSDKConfig(Bundle config) {
        actions = config.getIntArray("face_actions");
    }

    public synchronized void detectFaceSDKResume(String token) {
        running = true;
        actionIndex = -1;
        framesInStep = 0;
        frameCount = 0;
        faceFrameCount = 0;
        frames.clear();
    }

    public synchronized void setFaceSDKConcatControl(int on) {
        concat = on == 1;
        frames.clear();
    }

    public synchronized Bundle getFaceSDKFrameInfo() {
        Bundle bundle = new Bundle();
        bundle.putInt("frame_count", frameCount);
        bundle.putInt("face_frame_count", faceFrameCount);
        return bundle;
    }

    public synchronized Bundle detectFaceSDKFrame(byte[] frame, Bundle info) {
        int width = info.getInt("face_img_width");
        int height = info.getInt("face_img_height");
        frameCount++;
        Bundle result = new Bundle();
        ArrayList<Bundle> faces = new ArrayList<>();
        if (!hasFace(frame, width * height)) {
            report(null, new Bundle(), currentAction(), 1015);
        } else {
            faceFrameCount++;
            Bundle face = new Bundle();
            face.putInt("x0", width / 4);
            face.putInt("y0", height / 4);
            face.putInt("width", width / 2);
            face.putInt("height", height / 2);
            faces.add(face);
            if (concat) {
                frames.add(frame);
                if (frames.size() == FRAMES_PER_ACTION) {
                    Bundle bundle = frameBundle(face, width, height);
                    report(new ArrayList<>(frames), bundle, 0, 1099);
                    concat = false;
                }
            } else if (running && ++framesInStep >= (actionIndex < 0 ? 1 : FRAMES_PER_ACTION)) {
                framesInStep = 0;
                actionIndex++;
                frames.add(frame);
                if (actions != null && actionIndex < actions.length) {
                    report(null, new Bundle(), actions[actionIndex], 1004);
                } else {
                    running = false;
                    report(new ArrayList<>(frames), frameBundle(face, width, height), currentAction(), 1001);
                }
            }
        }
        result.putSerializable("FsSDKFaceInfoList", faces);
        return result;
    }

    public synchronized void release() {
        running = false;
        concat = false;
        frames.clear();
    }

    private int currentAction() {
        return actions != null && actionIndex >= 0 && actionIndex < actions.length ? actions[actionIndex] : 1000;
    }

    private static boolean hasFace(byte[] frame, int lumaSize) {
        for (int i = 0; i < Math.min(lumaSize, frame.length); i++) {
            if ((frame[i] & 0xff) > 16) {
                return true;
            }
        }
        return false;
    }

    private static Bundle frameBundle(Bundle face, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putBundle("FsSDKFaceInfo", face);
        bundle.putInt("img_width", width);
        bundle.putInt("img_height", height);
        bundle.putByteArray("security_code", new byte[]{(byte) width, (byte) height});
        return bundle;
    }

    private void report(List<byte[]> images, Bundle bundle, int actionCode, int resultCode) {
        if (callback != null) {
            callback.onFaceDetectCallBack(null, images, bundle, actionCode, resultCode);
        }
    }
}
