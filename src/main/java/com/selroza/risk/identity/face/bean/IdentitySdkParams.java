/*
 * Session parameters for one face verification, built from the caller's Bundle and passed as a
 * Serializable in the Intent. fromBundle copies the string keys it knows, leaves absent ones null
 * and creates a local session id. actualVerifyToken and nolight are not read from the Bundle; they
 * are set only later, through their setters.
 */
package com.selroza.risk.identity.face.bean;

import android.os.Bundle;

import java.io.Serializable;
import java.util.UUID;

/**
 * 一次人脸核验的会话参数
 */
public class IdentitySdkParams implements Serializable {
    public String businessId;
    public String appName;
    public String appAuthorityKey;
    public String verifyToken;
    public String actualVerifyToken;
    public String pin;
    public String identitySDKUUID;
    public String localSessionId;
    public String trackLogId;
    public String versionName;
    public boolean nolight;

    public static IdentitySdkParams fromBundle(Bundle bundle) {
        IdentitySdkParams params = new IdentitySdkParams();
        params.businessId = bundle.getString("businessId");
        params.appName = bundle.getString("appName");
        params.appAuthorityKey = bundle.getString("appAuthorityKey");
        params.verifyToken = bundle.getString("verifyToken");
        params.pin = bundle.getString("pin");
        params.identitySDKUUID = bundle.getString("identitySDKUUID");
        params.trackLogId = bundle.getString("trackLogId");
        params.versionName = bundle.getString("versionName");
        params.buildLocalSessionId();
        return params;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public String getActualVerifyToken() {
        return actualVerifyToken;
    }

    public void setActualVerifyToken(String actualVerifyToken) {
        this.actualVerifyToken = actualVerifyToken;
    }

    public void setNolight(boolean nolight) {
        this.nolight = nolight;
    }

    // 每次尝试一个新的本地会话 id：当前时间 + 随机 UUID
    public String buildLocalSessionId() {
        // The id is stored in the field as well as returned, so a later call replaces the one that
        // fromBundle created.
        localSessionId = System.currentTimeMillis() + UUID.randomUUID().toString();
        return localSessionId;
    }
}
