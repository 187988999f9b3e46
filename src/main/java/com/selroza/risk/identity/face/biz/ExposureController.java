/*
 * Steps the camera's exposure compensation from its minimum, to 0, to its maximum, one step every
 * STEP_MS on the main looper, then calls the callback once. start schedules the whole sequence at
 * once with delayed posts; reset cancels whatever has not run yet, including the final callback.
 * restoreExposure puts compensation back to 0 on its own.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.jdcn.fcsdk.camera.FsCameraProxy;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

/**
 * 曝光序列：依次把相机曝光补偿设为最小、0、最大，每步停留 STEP_MS，结束后回调
 */
public class ExposureController {
    /**
     * Gap between steps; with three values the steps run at 0, 300 and 600 ms and the callback at
     * 900 ms.
     */
    private static final long STEP_MS = 300L;

    public String exposureRules = "min,0,max";
    /**
     * Filled by start with the actual range, e.g. a camera reporting -4..4 gives "-4,0,4"; stays
     * empty if there was no camera.
     */
    public String compensationValues = "";
    /**
     * Main-looper handler, so every step and the callback run on the UI thread whichever thread
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ExposureCallback {
        void onExposureDone();
    }

    public ExposureController(Context context, PolicyConfigForServer policyConfig) {
    }

    /**
     * With no camera the callback runs at once and synchronously, before start returns.
     */
    public void start(FsCameraProxy cameraProxy, ExposureCallback callback) {
        Camera camera = cameraProxy.getCamera();
        if (camera == null) {
            callback.onExposureDone();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        int[] values = {parameters.getMinExposureCompensation(), 0, parameters.getMaxExposureCompensation()};
        compensationValues = values[0] + "," + values[1] + "," + values[2];
        for (int i = 0; i < values.length; i++) {
            final int value = values[i];
            // Each step reads fresh parameters when it runs, so it does not overwrite settings
            // changed between steps.
            handler.postDelayed(() -> setCompensation(camera, value), i * STEP_MS);
        }
        handler.postDelayed(callback::onExposureDone, values.length * STEP_MS);
    }

    public void reset() {
        // Drops all pending steps and the done callback, so after reset onExposureDone is never
        // called for that run.
        handler.removeCallbacksAndMessages(null);
    }

    public static void restoreExposure(FsCameraProxy cameraProxy) {
        if (cameraProxy.getCamera() != null) {
            setCompensation(cameraProxy.getCamera(), 0);
        }
    }

    /**
     * Read-modify-write of the whole parameter set; a RuntimeException from a released camera is
     * swallowed so a late step cannot crash.
     */
    private static void setCompensation(Camera camera, int value) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setExposureCompensation(value);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // 相机已释放
        }
    }
}
