/*
 * Temporarily raises the camera preview to its largest size for one high-resolution capture.
 * changePreviewSize picks and applies that size and remembers it. Preview frames are then tested
 * with isResizedFrame, and saveReSizeImg stores a matching one as a JPEG. restorePreviewSize sets
 * the old size back and forgets the large one.
 */
package com.selroza.risk.identity.face.biz;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.utils.ImageUtils;

import java.util.List;

/**
 * 切换到相机支持的最大预览尺寸采一张高分辨率图，之后恢复原尺寸
 */
public class CameraChangeHelper {
    private int newWidth;
    private int newHeight;

    public interface PreviewSizeCallback {
        void onPreviewSizeChanged(List<Camera.Size> sourceList, int width, int height, String newSize);
    }

    public boolean changePreviewSize(Context context, Camera camera, Activity activity, PolicyConfigForServer policyConfig,
                                     int width, int height, PreviewSizeCallback callback) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Only sizes with strictly more pixels than width*height count, and the largest of
            // those wins. Starting from 640x480 with 1280x720 and 1920x1080 supported, 1920x1080
            // is chosen.
            if (size.width * size.height > width * height && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        if (best == null) {
            // If no size is larger, the camera is left unchanged and the callback is not called.
            return false;
        }
        newWidth = best.width;
        newHeight = best.height;
        parameters.setPreviewSize(newWidth, newHeight);
        camera.setParameters(parameters);
        callback.onPreviewSizeChanged(sizes, newWidth, newHeight, newWidth + "x" + newHeight);
        return true;
    }

    public boolean isResizedFrame(byte[] frame) {
        // A 4:2:0 preview frame has width*height*3/2 bytes, e.g. 1920*1080*3/2 = 3110400. With no
        // size remembered, the test is false.
        return newWidth > 0 && frame.length == newWidth * newHeight * 3 / 2;
    }

    public void saveReSizeImg(byte[] frame, int degrees) {
        IntentMemoryData.resizeImg = ImageUtils.frameToJpeg(frame, newWidth, newHeight, degrees);
    }

    public void restorePreviewSize(Camera camera, Activity activity, int width, int height) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
        }
        // Reset even when camera is null, so isResizedFrame stops matching.
        newWidth = 0;
        newHeight = 0;
    }
}
