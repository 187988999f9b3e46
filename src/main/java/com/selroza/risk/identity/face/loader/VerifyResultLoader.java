/*
 * Loads the verification result by posting all captured face images to the server's face/verify
 * endpoint. onStartLoading delivers a cached Bundle or starts onForceLoad, which runs the request
 * on a new thread and posts the Bundle back to the main thread. buildBody reads the static
 * IntentMemoryData buffers, so they must be filled before loading starts.
 */
package com.selroza.risk.identity.face.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.loader.content.Loader;

import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.bean.IdentityResultIn;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把本次采集的人脸图交给核验服务，结果以 "resultDecrypt"（IdentityResultIn）交回；
 * 请求失败时结果中没有该项
 */
public class VerifyResultLoader extends Loader<Bundle> {
    private final IdentitySdkParams sdkParams;
    /**
     * Cached Bundle, written only on the main thread; once set, later starts redeliver it without
     * another request.
     */
    private Bundle result;

    public VerifyResultLoader(Context context, IdentitySdkParams sdkParams) {
        super(context);
        this.sdkParams = sdkParams;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is redelivered as is, so a second verification needs a fresh loader or a
        // reset.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        final String url = VerityFaceEngine.serverUrl(getContext()) + "face/verify";
        final Handler main = new Handler(Looper.getMainLooper());
        // The call is blocking, so it runs on its own thread; a new thread is started for every
        // forced load.
        new Thread(() -> {
            Bundle bundle = new Bundle();
            try {
                // A non-2xx response stores null under the key; an exception leaves the key unset.
                // getSerializable returns null in both cases.
                bundle.putSerializable("resultDecrypt", post(url, buildBody()));
            } catch (Exception e) {
                JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "verify", e);
            }
            // Delivering from the main thread matches the Loader callbacks; if the loader is
            // stopped, the result is only cached and handed over on the next start.
            main.post(() -> {
                result = bundle;
                if (isStarted()) {
                    deliverResult(bundle);
                }
            });
        }).start();
    }

    private String buildBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("businessId", sdkParams.businessId);
        body.put("appName", sdkParams.appName);
        body.put("appAuthorityKey", sdkParams.appAuthorityKey);
        body.put("verifyToken", sdkParams.getActualVerifyToken());
        body.put("sessionId", sdkParams.localSessionId);
        body.put("pin", sdkParams.pin);
        body.put("nolight", sdkParams.nolight);
        // Each image list is Base64-encoded element by element; a null list throws and ends in the
        // catch above, so no result is stored.
        body.put("faceImgs", base64(IntentMemoryData.verityFaceImgs));
        body.put("activityImgs", base64(IntentMemoryData.faceActivityImgs));
        body.put("colorfulImgs", base64(IntentMemoryData.colorfulBytes));
        body.put("colors", new JSONArray(IntentMemoryData.colorfulStrList));
        // The three optional fields are sent only when their bytes exist, so the server sees them
        // missing rather than null.
        if (IntentMemoryData.securityCode != null) {
            body.put("securityCode", Base64.encodeToString(IntentMemoryData.securityCode, Base64.NO_WRAP));
        }
        if (IntentMemoryData.faceExposureImgBytes != null) {
            body.put("faceExposureImg", Base64.encodeToString(IntentMemoryData.faceExposureImgBytes, Base64.NO_WRAP));
        }
        if (IntentMemoryData.faceExposureSecurityCode != null) {
            body.put("faceExposureSecurityCode", Base64.encodeToString(IntentMemoryData.faceExposureSecurityCode, Base64.NO_WRAP));
        }
        return body.toString();
    }

    private static JSONArray base64(List<byte[]> images) {
        JSONArray array = new JSONArray();
        for (byte[] image : images) {
            array.put(Base64.encodeToString(image, Base64.NO_WRAP));
        }
        return array;
    }

    /**
     * Returns null for a non-success status instead of throwing, and the try-with-resources closes
     * the response on every path.
     */
    private static IdentityResultIn post(String url, String json) throws Exception {
        RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            return FsGsonUtil.fromJson(response.body().string(), IdentityResultIn.class);
        }
    }
}
