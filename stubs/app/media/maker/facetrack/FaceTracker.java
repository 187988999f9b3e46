package app.media.maker.facetrack;

import android.content.Context;

import java.util.Collections;

import app.media.maker.facetrack.model.FaceInfo2;
import app.media.maker.facetrack.model.FaceResult;

/**
 * Stand-in for the native face tracker of the AR engine. There is no detector: init reports
 * success, and each frame fed in comes back to the result callback with its data, its timestamp
 * and no faces.
 */
public class FaceTracker {
    private static final FaceTracker INSTANCE = new FaceTracker();
    private FaceResultCallback resultCallback;

    public static FaceTracker getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, int width, int height, AppInfo.ErrorCallback errorCallback) {
        if (errorCallback != null) {
            errorCallback.onSuccess();
        }
    }

    public void setResultCallback(FaceResultCallback callback) {
        this.resultCallback = callback;
    }

    public void processFrame(byte[] frame, int width, int rotation, int height, int timestamp) {
        FaceResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onResult(new FaceResult(frame, timestamp, Collections.<FaceInfo2>emptyList()));
        }
    }

    public void release() {
        resultCallback = null;
    }
}
