package app.media.maker.facetrack;

import app.media.maker.facetrack.model.FaceResult;

/**
 * Stand-in for the face tracker engine's result listener (part of the native AR engine).
 */
public interface FaceResultCallback {
    void onResult(FaceResult result);
}
