/*
 * Defines the camera operations callers drive: open a camera, bind a SurfaceTexture, restart the
 * preview, read its size, then close.
 */
package camera.controller;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.SurfaceTexture;

public interface CameraControl {

    public static class PreviewParams{
        public int previewWidth;
        public int previewHeight;
        /**
         * The default 1.778 matches the 16:9 target CameraController uses when choosing preview
         * sizes.
         */
        public float ratio=1.778F;
    }

    public void open(Activity activity, int cameraId);

    public boolean close();

    public void restartPreview();

    public Point getPreviewSize();

    public void bindSurfaceTexture(SurfaceTexture surface);
}
