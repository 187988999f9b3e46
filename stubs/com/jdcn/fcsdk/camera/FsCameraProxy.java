// Stand-in for the face SDK's camera proxy (com.jdcn.fcsdk.camera, a vendor SDK): opens the front
// camera (or the first one) through android.hardware.Camera, hands its preview frames to the
// preview callback and reports the preview size; 0 degrees of rotation.
package com.jdcn.fcsdk.camera;

import android.hardware.Camera;

public class FsCameraProxy {
    private Camera camera;
    private int previewWidth = 640;
    private int previewHeight = 480;

    FsCameraProxy() {
        try {
            camera = Camera.open();
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(previewWidth, previewHeight);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public int getDegrees_for_pre() {
        return 0;
    }

    public int getmPreviewWidth() {
        return previewWidth;
    }

    public int getmPreviewHeight() {
        return previewHeight;
    }

    public Camera getCamera() {
        return camera;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
