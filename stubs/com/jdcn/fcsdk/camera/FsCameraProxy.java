// Stand-in for the face SDK's camera proxy (com.jdcn.fcsdk.camera, a vendor SDK): opens the front
// camera (or the default one) through android.hardware.Camera at 640x480, hands its NV21 preview
// frames to the preview callback through two callback buffers, and reports the preview size and
// the camera's rotation.
package com.jdcn.fcsdk.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

public class FsCameraProxy {
    private Camera camera;
    private int previewWidth = 640;
    private int previewHeight = 480;
    private int degrees;

    FsCameraProxy() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(id);
                    degrees = info.orientation;
                }
            }
            if (camera == null) {
                camera = Camera.open();
            }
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

    void startPreview(SurfaceTexture surface) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(surface);
                camera.addCallbackBuffer(new byte[previewWidth * previewHeight * 3 / 2]);
                camera.addCallbackBuffer(new byte[previewWidth * previewHeight * 3 / 2]);
                camera.startPreview();
            } catch (IOException e) {
                releaseCamera();
            }
        }
    }

    void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public int getDegrees_for_pre() {
        return degrees;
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
