package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Huawei HMS push's HmsInstanceId (the vendor service can't be had here): hands out
 * one token per app id, kept until deleted.
 */
public class HmsInstanceId {

    private static final Map<String, String> tokens = new HashMap<>();

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * This stub answers at once with a token made on the device, while HMS's getToken blocks on a
     * call to the HMS service and must not run on the main thread.
     */
    public String getToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("no app id");
        }
        synchronized (tokens) {
            String token = tokens.get(appId);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(appId, token);
            }
            return token;
        }
    }

    public void deleteToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("no app id");
        }
        synchronized (tokens) {
            tokens.remove(appId);
        }
    }
}
