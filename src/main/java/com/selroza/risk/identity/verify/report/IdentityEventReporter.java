/*
 * Builds one tracker Bundle per event and hands it to the engine's callbackBuildTracker. The
 * session id and the policy request's business id, app name and verify token go in first, then
 * every key of data as a string.
 */
package com.selroza.risk.identity.verify.report;

import android.content.Context;
import android.os.Bundle;

import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.identity.verify.bean.GetPolicyConfigReqParams;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 身份核验流程埋点：事件数据加上会话与业务参数，交给接入方的 tracker
 */
public class IdentityEventReporter {

    public static void report(Context context, String eventId, JSONObject data) {
        IdentityVerityEngine engine = IdentityVerityEngine.getInstance();
        GetPolicyConfigReqParams params = engine.getPolicyConfigReqParams();
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", engine.getSessionId());
        bundle.putString("businessId", params.getBusinessId());
        bundle.putString("appName", params.getAppName());
        bundle.putString("verifyToken", params.getVerifyToken());
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The raw value goes through String.valueOf, so numbers, nested objects and
            // JSONObject.NULL become their text. A data key named like a session field overwrites
            // that field.
            bundle.putString(key, String.valueOf(data.opt(key)));
        }
        engine.callbackBuildTracker(eventId, bundle);
    }
}
