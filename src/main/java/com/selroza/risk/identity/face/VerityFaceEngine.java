/*
 * Starts the face verification screen and routes its outcome back. open stores the caller's
 * callback in the singleton, packs the parsed policy config, the session parameters and a retry
 * counter into the Intent, and starts VerityFaceNormalActivity. Later, callbackFinishSDK or
 * callbackFinishSDKAttachImg builds the result JSON and hands everything to that stored callback.
 * Tracking events go through callbackTracker to a separately set tracker callback. Each callback
 * is held until release or releaseTracker clears it.
 */
package com.selroza.risk.identity.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.selroza.risk.identity.face.activity.VerityFaceNormalActivity;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

/**
 * 人脸核验引擎：打开活体检测页，并把结果交回调用方
 */
public class VerityFaceEngine {

    public static String LOG_TAG = "verity_face";
    /**
     * 核验服务地址；为空时取资源 identity_server_url
     */
    public static String serverUrl;
    private static final VerityFaceEngine instance = new VerityFaceEngine();

    private VerityFaceCallback verityFaceCallback;
    private VerityFaceTrackerCallback verityFaceTrackerCallback;

    public static VerityFaceEngine getInstance() {
        return instance;
    }

    /**
     * The static serverUrl field wins when it is set; otherwise the identity_server_url string
     * resource is read.
     */
    public static String serverUrl(Context context) {
        return serverUrl != null ? serverUrl : context.getString(R.string.identity_server_url);
    }

    public void openCheckFace(Context context, Bundle bundle, Bundle ocrBundle, VerityFaceCallback callback) {
        open(context, bundle, ocrBundle, callback);
    }

    /**
     * Takes the same path as openCheckFace; nothing here differs for a non-full screen.
     */
    public void openNonFullFaceScreen(Context context, Bundle bundle, Bundle ocrBundle, VerityFaceCallback callback) {
        open(context, bundle, ocrBundle, callback);
    }

    /**
     * server_data 是核验引擎整份配置的 JSON；OCR 之后进入时，OCR 已用的次数计入尝试序号
     */
    private void open(Context context, Bundle bundle, Bundle ocrBundle, VerityFaceCallback callback) {
        // Replaces any earlier callback, so only the latest caller receives the result.
        verityFaceCallback = callback;
        Intent intent = new Intent(context, VerityFaceNormalActivity.class);
        // Any exception here, such as a null bundle, is only logged. The activity still starts,
        // without whichever extras were not yet put.
        try {
            intent.putExtra("PolicyConfigForServer", FsGsonUtil.fromJson(bundle.getString("server_data"), PolicyConfigForServer.class));
            intent.putExtra("IdentitySdkParams", IdentitySdkParams.fromBundle(bundle));
        } catch (Exception e) {
            JDCNLogUtils.e(LOG_TAG, "openCheckFace", e);
        }
        // Attempt number: 1 when there is no OCR bundle. After OCR it is retry_count plus one,
        // e.g. retry_count 2 gives 3. A missing key reads as 0 and gives 1.
        intent.putExtra("retry_count_isOcrUse", ocrBundle == null ? 1 : ocrBundle.getInt("retry_count") + 1);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void callbackFinishSDK(int code, String msg, String token, Bundle resultBundle) {
        String json = IdentityVerityEngine.getInstance().buildIdentityVerityCallbackJson(code, msg, token, resultBundle);
        // With no callback set, or after release, the JSON is still built but the result is
        // dropped.
        if (verityFaceCallback != null) {
            verityFaceCallback.onVerifyResult(code, msg, token, resultBundle, json);
        }
    }

    /**
     * 附带核验成功的人脸图（base64）
     */
    public void callbackFinishSDKAttachImg(int code, String msg, String token, Bundle resultBundle) {
        // Only the first stored image is attached, as Base64 without line breaks. resultBundle
        // must be non-null whenever images exist.
        if (!IntentMemoryData.verityFaceImgs.isEmpty()) {
            resultBundle.putString("faceImgBase64", Base64.encodeToString(IntentMemoryData.verityFaceImgs.get(0), Base64.NO_WRAP));
        }
        callbackFinishSDK(code, msg, token, resultBundle);
    }

    public void callbackTracker(String trackId, Bundle bundle) {
        if (verityFaceTrackerCallback != null) {
            verityFaceTrackerCallback.logEvent(trackId, bundle);
        }
    }

    public void setVerityFaceTracker(VerityFaceTrackerCallback callback) {
        verityFaceTrackerCallback = callback;
    }

    public void releaseTracker() {
        verityFaceTrackerCallback = null;
    }

    public void release() {
        verityFaceCallback = null;
    }
}
