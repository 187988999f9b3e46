// Stand-in for the face-liveness engine's callback interface (com.jdcn.fcsdk, a native vendor SDK).
package com.jdcn.fcsdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

public interface FsEngineCallback {
    void onFaceDetectCallBack(List<Bitmap> bitmaps, List<byte[]> bgImage, Bundle faceFrameBundle, int actionCode, int resultCode);

    void onFaceSdkInitResult(int code, String msg);
}
