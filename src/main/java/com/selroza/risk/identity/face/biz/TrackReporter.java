/*
 * Sends analytics events for the face-verification page. Each event goes through track, which
 * builds a JSON payload with p_Code "face", the user pin when the policy config has one and caller
 * key/value pairs, and hands it to FaceTracker.trackEvent together with the session fields
 * gathered once in trackParams. The Runnable factories defer an event until someone runs them.
 * Frame counts travel through the shared static TrackerFaceFrameData: recordFrameInfo writes them
 * and trackResultCode reads them, so it should run first to report current numbers.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;

import com.selroza.risk.identity.face.FaceTracker;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.bean.TrackerFaceFrameData;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 人脸核验页的埋点：会话参数放在 trackParams，每个事件带上 pin 与 p_Code "face"
 */
public class TrackReporter {
    public PolicyConfigForServer policyConfig;
    /**
     * Built once in the constructor from the SDK params and passed with every event as the shared
     * session context.
     */
    public JSONObject trackParams = new JSONObject();
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A failing put is logged and the remaining fields after it are skipped, so trackParams may be
     * partial.
     */
    public TrackReporter(PolicyConfigForServer policyConfig, IdentitySdkParams sdkParams) {
        this.policyConfig = policyConfig;
        try {
            trackParams.put("businessId", sdkParams.businessId);
            trackParams.put("appName", sdkParams.appName);
            trackParams.put("verifyToken", sdkParams.verifyToken);
            trackParams.put("identitySDKUUID", sdkParams.identitySDKUUID);
            trackParams.put("trackLogId", sdkParams.trackLogId);
            trackParams.put("versionName", sdkParams.versionName);
        } catch (Exception e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "TrackReporter", e);
        }
    }

    /**
     * keyValues alternate name and value; an odd count or a non-String name throws inside the try
     * and is only logged, so the event is dropped.
     */
    private void track(Context context, String eventId, Object... keyValues) {
        try {
            JSONObject object = new JSONObject();
            object.put("p_Code", "face");
            // The pin is added only when extra and userId are both present; otherwise the event
            // has no pin key.
            if (policyConfig.extra != null && policyConfig.extra.userId != null) {
                object.put("pin", policyConfig.extra.userId);
            }
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
            FaceTracker.trackEvent(context, eventId, object, trackParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, eventId, e);
        }
    }

    /**
     * Phase 1 gives "_begin" and any other value "_end", e.g. actionCode 3 with phase 2 gives
     * "action_3_end".
     */
    public String actionEventName(int actionCode, int phase) {
        return "action_" + actionCode + (phase == 1 ? "_begin" : "_end");
    }

    /**
     * Frame counts come from the static frame info as last set by recordFrameInfo, not from
     * arguments.
     */
    public void trackResultCode(Context context, int retryIndex, int code) {
        track(context, "result", "times", String.valueOf(retryIndex), "sdkCode", code,
                "frames", TrackerFaceFrameData.frameInfo.frameCount, "faceFrames", TrackerFaceFrameData.frameInfo.faceFrameCount);
    }

    public void trackExit(Context context, int retryIndex) {
        track(context, "exit", "times", String.valueOf(retryIndex));
    }

    public void trackVerifyFail(Context context, int retryIndex, int code) {
        track(context, "fail", "times", String.valueOf(retryIndex), "sdkCode", code);
    }

    public void trackFaceOut(Context context, int actionCode) {
        track(context, "face_out", "action", actionCode);
    }

    public void trackActionEnd(Context context, int actionCode) {
        track(context, actionEventName(actionCode, 2));
    }

    public void trackRetry(Context context, int retryIndex) {
        track(context, "retry", "times", String.valueOf(retryIndex));
    }

    // The tasks below run on executor with the values they were given when they were made.

    public Runnable cancelTask(int retryIndex, Context context) {
        return () -> track(context, "cancel", "times", String.valueOf(retryIndex));
    }

    public Runnable detectSuccessTask(int retryIndex, boolean timeout, Context context) {
        // The face-info count is read from the static list when the task runs, not when it is
        // created.
        return () -> track(context, "detect_success", "times", String.valueOf(retryIndex), "timeout", timeout,
                "faceInfos", TrackerFaceFrameData.faceInfoList.size());
    }

    public Runnable timeoutTask(int retryIndex, Context context) {
        return () -> track(context, "timeout", "times", String.valueOf(retryIndex));
    }

    public Runnable actionTimeoutTask(int actionCode, Context context) {
        return () -> track(context, "action_timeout", "action", actionCode);
    }

    public Runnable previewSizesTask(List<Camera.Size> sizes, String newSize, Context context) {
        // The size list is walked when the task runs, so it must still be valid then; each entry
        // ends with a comma, e.g. "640x480,1280x720,".
        return () -> {
            StringBuilder sb = new StringBuilder();
            for (Camera.Size size : sizes) {
                sb.append(size.width).append('x').append(size.height).append(',');
            }
            track(context, "preview_sizes", "sizes", sb.toString(), "new_size", newSize);
        };
    }

    /**
     * A null bundle leaves the previous counts; a bundle missing either key stores 0 for it.
     */
    public void recordFrameInfo(Bundle frameInfo) {
        if (frameInfo != null) {
            TrackerFaceFrameData.frameInfo.frameCount = frameInfo.getInt("frame_count");
            TrackerFaceFrameData.frameInfo.faceFrameCount = frameInfo.getInt("face_frame_count");
        }
    }
}
