// Stand-in for the face SDK's camera preview view (com.jdcn.fcsdk.camera, a native vendor SDK):
// a TextureView that holds the camera proxy and runs the camera's preview on its surface while
// the surface exists.
package com.jdcn.fcsdk.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class FsCameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private final FsCameraProxy cameraProxy;

    public FsCameraTextureView(Context context) {
        super(context);
        cameraProxy = new FsCameraProxy();
        setSurfaceTextureListener(this);
    }

    public FsCameraProxy getCameraProxy() {
        return cameraProxy;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        cameraProxy.startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        cameraProxy.stopPreview();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
