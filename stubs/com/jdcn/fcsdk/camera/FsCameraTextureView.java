// Stand-in for the face SDK's camera preview view (com.jdcn.fcsdk.camera, a native vendor SDK):
// a TextureView that holds the camera proxy. No preview is drawn.
package com.jdcn.fcsdk.camera;

import android.content.Context;
import android.view.TextureView;

public class FsCameraTextureView extends TextureView {
    private final FsCameraProxy cameraProxy;

    public FsCameraTextureView(Context context) {
        super(context);
        cameraProxy = new FsCameraProxy();
    }

    public FsCameraProxy getCameraProxy() {
        return cameraProxy;
    }
}
