/*
 * Owns at most one legacy Camera. open always releases the previous camera, finds the one facing
 * the requested side, and starts a preview on the given holder. setFlash changes the flash mode on
 * the open camera, and release stops the preview and frees the camera.
 */
package com.jd.lib.unification.video.recorder;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 打开、预览、切换闪光灯和释放相机
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private Camera camera;
    private int cameraPosition;

    public Camera getCamera() {
        return camera;
    }

    public int getCameraPosition() {
        return cameraPosition;
    }

    /**
     * @param position 0 后置，1 前置
     */
    public void open(int position, SurfaceHolder holder) throws Exception {
        release();
        cameraPosition = position;
        int facing = position == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // If no camera faces the requested side, camera 0 is used.
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        // The preview is always rotated 90 degrees, whatever the device's current rotation.
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    /**
     * 打开（录像时常亮，拍照时闪光）或关闭闪光灯，返回是否已打开
     */
    public boolean setFlash(boolean on, boolean torch) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = !on ? Camera.Parameters.FLASH_MODE_OFF : torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON;
        // An unsupported mode returns false and leaves the flash unchanged, so turning the flash
        // on fails where the camera lacks that mode.
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        // Returns on, so a successful switch-off also reports false.
        return on;
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public interface OnFinishPicListener {
        void onFinishPic(Bitmap picBitmap);

        void onFailedPic();
    }
}
