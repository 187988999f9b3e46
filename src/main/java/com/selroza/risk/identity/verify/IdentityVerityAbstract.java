/*
 * Holds the state and result helpers shared by the identity check flow: the caller's result
 * callback, an optional event tracker, the request parameters and a session id. callbackFinishSDK
 * turns a code, message and token into a JSON string and hands both the raw values and the JSON to
 * the result callback. buildLocalSessionId makes the per-run id. callbackBuildTracker forwards
 * tracking events to the tracker.
 */
package com.selroza.risk.identity.verify;

import android.os.Bundle;

import com.selroza.risk.identity.verify.bean.GetPolicyConfigReqParams;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份核验核心提取
 */
public class IdentityVerityAbstract {

    /**
     * Keys read from the caller's "IdentityParams" JSON object and its "extension" object.
     */
    public static final String PARAMS_KEY_businessId = "businessId";
    public static final String PARAMS_KEY_appName = "appName";
    public static final String PARAMS_KEY_appAuthorityKey = "appAuthorityKey";
    public static final String PARAMS_KEY_verifyToken = "verifyToken";
    public static final String PARAMS_KEY_extension = "extension";
    public static final String PARAMS_KEY_configRequestTimeout = "configRequestTimeout";
    public static final String PARAMS_KEY_policy_config = "policy_config";

    public IdentityVerityCallback identityVerityCallback;
    public IdentityTrackerCallback identityTrackerCallback;
    /**
     * Created eagerly, and rebuilt by the getter if it is ever set to null.
     */
    private GetPolicyConfigReqParams getPolicyConfigReqParams = new GetPolicyConfigReqParams();
    public String sessionId;

    /**
     * The JSON comes from the singleton engine's copy of buildIdentityVerityCallbackJson, not from
     * this instance. If no result callback is registered, the result is dropped silently.
     */
    public void callbackFinishSDK(int code, String msg, String verifyToken, Bundle resultBundle) {
        //构造json结果
        String resultJsonString =
                IdentityVerityEngine.getInstance().buildIdentityVerityCallbackJson(code, msg, verifyToken, resultBundle);
        //返回结果给客户
        if (getIdentityVerityCallback() != null) {
            getIdentityVerityCallback().onVerifyResult(code, msg, verifyToken, resultBundle, resultJsonString);
        }
    }

    /**
     * Example: code 0, msg "ok", token "t" gives
     * {"type":"51","IdentityCallBackResult":{"code":"0","msg":"ok","token":"t","serverCode":"","faceImgBase64":""}}.
     * The code is stored as a string.
     */
    public String buildIdentityVerityCallbackJson(int code, String msg, String token, Bundle bundle) {
        JSONObject resultJSONObject = new JSONObject();
        try {
            //type固定 51
            resultJSONObject.put("type", "51");

            //IdentityCallBackResult
            JSONObject IdentityCallBackResultJsonObject = new JSONObject();
            //code
            IdentityCallBackResultJsonObject.put("code", String.valueOf(code));
            //msg
            IdentityCallBackResultJsonObject.put("msg", msg);
            //token
            IdentityCallBackResultJsonObject.put("token", token);
            //extendMap
            IdentityCallBackResultJsonObject.put("extendMap", null);
            //serverCode  图片水印 置为空
            IdentityCallBackResultJsonObject.put("serverCode", "");
            //faceImgBase64  照片base64 置为空
            IdentityCallBackResultJsonObject.put("faceImgBase64", "");

            // In org.json, putting a null value removes the key, so "extendMap" never appears in
            // the output.
            resultJSONObject.put("IdentityCallBackResult", IdentityCallBackResultJsonObject);

        } catch (JSONException e) {
            // If a put fails, whatever was already built is still returned.
            e.printStackTrace();
        }
        return resultJSONObject.toString();
    }

    public IdentityVerityCallback getIdentityVerityCallback() {
        return identityVerityCallback;
    }

    /**
     * A null argument is ignored, so this setter cannot clear the callback; the engine's release()
     * clears the field directly.
     */
    public void setIdentityVerityCallback(IdentityVerityCallback identityVerityCallback) {
        if (identityVerityCallback != null) {
            this.identityVerityCallback = identityVerityCallback;
        }
    }

    public IdentityTrackerCallback getIdentityTrackerCallback() {
        return identityTrackerCallback;
    }

    public void setIdentityTrackerCallback(IdentityTrackerCallback identityTrackerCallback) {
        if (identityTrackerCallback != null) {
            this.identityTrackerCallback = identityTrackerCallback;
        }
    }

    /**
     * Never returns null.
     */
    public GetPolicyConfigReqParams getPolicyConfigReqParams() {
        if (this.getPolicyConfigReqParams == null) {
            this.getPolicyConfigReqParams = new GetPolicyConfigReqParams();
        }
        return getPolicyConfigReqParams;
    }

    public void setPolicyConfigReqParams(GetPolicyConfigReqParams policyConfigReqParams) {
        this.getPolicyConfigReqParams = policyConfigReqParams;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Millisecond clock digits followed directly by a 36-character random UUID, with no separator.
     */
    public String buildLocalSessionId() {
        //SessionID：手机当前时间+随机UUID
        StringBuffer sb = new StringBuffer();
        sb.append(System.currentTimeMillis()).append(UUID.randomUUID().toString());
        String s = sb.toString();
        return s;
    }

    /**
     * Does nothing when no tracker is set.
     */
    public void callbackBuildTracker(String trackId, Bundle resultBundle) {
        //返回结果给客户
        if (getIdentityTrackerCallback() != null) {
            getIdentityTrackerCallback().logEvent(trackId, resultBundle);
        }
    }

}
