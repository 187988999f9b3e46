/*
 * Flattens the session parameters and the event data into one Bundle of strings, then passes it
 * with the event id to the engine's tracker callback.
 */
package com.selroza.risk.identity.face;

import android.content.Context;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 人脸核验埋点：事件数据与会话参数合并后交给接入方的 tracker
 */
public class FaceTracker {

    public static void trackEvent(Context context, String eventId, JSONObject data, JSONObject trackParams) {
        Bundle bundle = new Bundle();
        // trackParams go in first, so a key found in both objects takes its value from data. A
        // null object is skipped, and JSONObject.NULL becomes the string "null".
        for (JSONObject object : new JSONObject[]{trackParams, data}) {
            if (object == null) {
                continue;
            }
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, String.valueOf(object.opt(key)));
            }
        }
        VerityFaceEngine.getInstance().callbackTracker(eventId, bundle);
    }
}
