/*
 * Wraps the android.hardware.Camera API. open picks and applies a preview size, sets display
 * orientation and focus, and stores the preview size in portrait order. bindSurfaceTexture,
 * restartPreview and close then act on the same camera field, and each does nothing while it is
 * null, so open must come first. The instance registers itself as preview callback and forwards
 * each frame to an optional external callback. Flash state is tracked in a flag of its own.
 */
package camera.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.WindowManager;

import com.jd.lib.lorretia.pub.Size;

import base.build.host.AppContext;
import app.image.util.Logger2;
import app.media.parse.EncoderConfigHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraController implements CameraControl, Camera.PreviewCallback {
    public static final String TAG = "CameraController";
    /**
     * Null until open succeeds and again after close; every method that uses it checks it first.
     */
    private Camera camera;
    /**
     * Held as (height, width) of the camera's preview size, so a landscape 1280x720 preview is
     * reported as 720x1280; null until open succeeds.
     */
    private Point previewSize;
    public int displayRotation;
    /**
     * Only this class's record of the flash, set by toggleFlash and disableFlash; it is never read
     * back from the camera.
     */
    private boolean flashOn;

    /**
     * Compares width/height with the target within 0.03: 1920x1080 gives 1.7778, within 0.0002 of
     * 1.778, while 640x480 gives 1.333 and fails.
     */
    private static boolean isRatioClose(Camera.Size size, float ratio) {
        return Math.abs((float) size.width / (float) size.height - ratio) <= 0.03;
    }

    /**
     * 优先返回与推荐分辨率一致的预览尺寸，否则按高度排序后选取一个接近目标比例的尺寸返回
     */
    private static Point findPreviewSize(Camera.Parameters cameraParameters) {
        List<Camera.Size> preSizeList = cameraParameters.getSupportedPreviewSizes();
        // Target is width over height of the camera's landscape sizes, about 16:9.
        float ratio = 1.778F;
        Logger2.logDebugTag(TAG, "add size start : ratio ()>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        Size recommendedResolution = EncoderConfigHelper.getRecommendedResolution();
        for (Camera.Size size : preSizeList) {
            Logger2.logDebugTag(TAG, "supportSize : " + size.width + "x" + size.height);
            if (size.height == recommendedResolution.height && size.width == recommendedResolution.width) {
                Logger2.logDebugTag(TAG, "best size : " + size.width + "x" + size.height);
                return new Point(size.width, size.height);
            }
        }
        // Without an exact match, the recommended height becomes the point where chooseClosestSize
        // stops searching.
        return chooseClosestSize(preSizeList, ratio, recommendedResolution.height);
    }

    /**
     * Returns the index of the first camera whose facing equals the argument; if none matches or
     * the query throws, the facing value itself is returned as the id, so facing 1 falls back to
     * id 1.
     */
    public static int findCameraIdByFacing(int facing) {
        int cameraId;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            int index = 0;
            while (true) {
                if (index < cameraCount) {
                    Camera.getCameraInfo(index, cameraInfo);
                    if (cameraInfo.facing == facing) {
                        cameraId = index;
                        break;
                    }
                    index++;
                    continue;
                }
                cameraId = -1;
                break;
            }
            if (cameraId == -1)
                cameraId = facing;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return facing;
        }
        return cameraId;
    }

    /**
     * When the config value closeRotationLargeScreen is "1" the current display rotation is folded
     * in; any other value, null included, uses the sensor orientation alone.
     */
    private static int computeDisplayOrientation(int cameraId, Context context) {
        String Close_Rotation_Large_Screen = AppContext.getConfigCenter().getConfigValue("unification", "lorretia", "closeRotationLargeScreen");
        if (!"1".equals(Close_Rotation_Large_Screen))
            return computeDefaultOrientation(cameraId, context);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation reports quarter turns as 0 to 3, mapped below to degrees.
        int rotation = ((WindowManager) (context.getSystemService("window"))).getDefaultDisplay().getRotation();
        if (rotation == 0) {
            rotation = 0;
        } else if (rotation == 1) {
            rotation = 90;
        } else if (rotation == 2) {
            rotation = 180;
        } else if (rotation == 3) {
            rotation = 270;
        }
        // Front cameras (facing 1) are mirrored, so the sum is negated: sensor 270 with display 0
        // gives 90. Back cameras subtract: sensor 90 with display 90 gives 0.
        return (info.facing == 1) ? ((360 - (info.orientation + rotation) % 360) % 360) : (((info.orientation - rotation) + 360) % 360);
    }


    /**
     * Same formulas with display rotation taken as 0: a front sensor at 270 gives 90, a back
     * sensor at 90 gives 90.
     */
    private static int computeDefaultOrientation(int cameraId, Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == 1) {
            return ((360 - info.orientation % 360) % 360);
        }
        return (info.orientation + 360) % 360;
    }

    /**
     * Orders by ascending height; equal heights compare as 0, so Collections.sort, being stable,
     * keeps their order.
     */
    private static Comparator<Camera.Size> heightComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size sz1, Camera.Size sz2) {
            int h1 = sz1.height;
            int h2 = sz2.height;
            return h1 == h2 ? 0 : (h1 > h2 ? 1 : -1);
        }
    };
    private static int defaultWidth = 720;
    private static int defaultHeight = 1280;

    /**
     * Sorts the list in place by height, walks up it remembering the last size whose ratio is
     * close, and stops at, while still considering, the first size at least minHeight tall. With
     * 640x480, 1280x720 and 1920x1080 and minHeight 720 it returns 1280x720. If nothing up to the
     * stop is close, the smallest size is returned; an empty list makes get(0) throw.
     */
    private static Point chooseClosestSize(List<Camera.Size> previewSizes, float ratio, int minHeight) {
        Collections.sort(previewSizes, heightComparator);
        int bestPos = 0;
        int i = 0;
        for (Camera.Size size : previewSizes) {
            if (isRatioClose(size, ratio))
                bestPos = i;
            if (size.height >= minHeight)
                break;
            i++;
        }
        Camera.Size bestSize = previewSizes.get(bestPos);
        return new Point(bestSize.width, bestSize.height);
    }

    /**
     * Prefers continuous-picture focus, then auto; the parameters are written back even when
     * neither is supported.
     */
    private void configureAutoFocus(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> list = parameters.getSupportedFocusModes();
        if (list.contains("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
            Logger2.logDebugTag("[tryToSetAutoFocus]", "set focus mode: Parameters.FOCUS_MODE_CONTINUOUS_PICTURE");
        } else if (list.contains("auto")) {
            parameters.setFocusMode("auto");
            Logger2.logDebugTag("[tryToSetAutoFocus]", "set focus mode: Parameters.FOCUS_MODE_AUTO");
        } else {
            Logger2.logDebugTag("[tryToSetAutoFocus]", "not supported.");
        }
        camera.setParameters(parameters);
    }

    @Override
    public Point getPreviewSize() {
        return this.previewSize;
    }

    /**
     * Re-registers this object as preview callback, which close clears, so frames keep reaching
     * the external callback; it is the only method here that starts the preview, so call it after
     * bindSurfaceTexture.
     */
    @Override
    public void restartPreview() {
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.setPreviewCallback(this);
            this.camera.startPreview();
        }
    }

    /**
     * No effect before open; an IOException is printed and swallowed, leaving the preview without
     * a target.
     */
    @Override
    public void bindSurfaceTexture(SurfaceTexture surface) {
        if (this.camera != null)
            try {
                Logger2.forwardError("hero", "----setPreviewTexture");
                this.camera.setPreviewTexture(surface);
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
    }

    /**
     * Clears the callback before stopping so no frame arrives during release, then nulls the field
     * so repeat calls do nothing; returns false in every case and prints exceptions instead of
     * rethrowing.
     */
    @Override
    public boolean close() {
        try {
            if (this.camera != null) {
                this.camera.setPreviewCallback(null);
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * The int goes straight to Camera.open as an id and to the orientation calculation; any
     * failure, an empty size list included, is printed and can leave the camera opened but only
     * partly configured.
     */
    @Override
    public void open(Activity activity, int cameraFacing) {
        try {
            this.camera = Camera.open(cameraFacing);
            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                Point point = findPreviewSize(parameters);
                parameters.setPreviewSize(point.x, point.y);
                this.camera.setParameters(parameters);
                // Read back after setParameters, then stored swapped so width and height match a
                // portrait screen.
                Camera.Size picSize = parameters.getPreviewSize();
                this.previewSize = new Point(picSize.height, picSize.width);
                this.displayRotation = computeDisplayOrientation(cameraFacing, AppContext.getContext());
                this.camera.setDisplayOrientation(this.displayRotation);
                configureAutoFocus(this.camera);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Acts only when the flag says on; the flag is cleared before setParameters, so it reads off
     * even if that call throws.
     */
    public void disableFlash() {
        try {
            if (this.flashOn && this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                if (parameters == null)
                    return;
                parameters.setFlashMode("off");
                this.flashOn = false;
                this.camera.setParameters(parameters);
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Flips between off and a lit mode: mode 0 selects torch, any other value selects on. An empty
     * flash mode returns the flag untouched; modes such as auto are written back unchanged. The
     * flag is updated before setParameters, so the returned value reflects the request even if
     * that call throws.
     */
    public boolean toggleFlash(int mode) {
        try {
            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                if (parameters == null)
                    return false;
                String str = parameters.getFlashMode();
                if (TextUtils.isEmpty(str))
                    return this.flashOn;
                if (TextUtils.equals(str, "off")) {
                    if (mode == 0) {
                        parameters.setFlashMode("torch");
                    } else {
                        parameters.setFlashMode("on");
                    }
                    this.flashOn = true;
                } else if (TextUtils.equals(str, "torch") || TextUtils.equals(str, "on")) {
                    parameters.setFlashMode("off");
                    this.flashOn = false;
                }
                this.camera.setParameters(parameters);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return this.flashOn;
    }

    /**
     * Receives each frame forwarded by onPreviewFrame; may be replaced at any time, and null drops
     * frames.
     */
    private Camera.PreviewCallback previewCallback;

    public void setExternalPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * Called by the camera for each preview frame once restartPreview registers this object;
     * buffer and camera pass through unchanged.
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (previewCallback != null)
            previewCallback.onPreviewFrame(bytes, camera);
    }
}
