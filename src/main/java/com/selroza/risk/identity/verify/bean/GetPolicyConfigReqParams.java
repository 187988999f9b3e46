/*
 * Holds the policy-config request parameters. The launcher reads it as a Serializable intent extra
 * and sends it as the JSON body of the policy config request; the verify token here is used when
 * that request fails.
 */
package com.selroza.risk.identity.verify.bean;

import java.io.Serializable;

/**
 * 策略配置请求参数
 */
public class GetPolicyConfigReqParams implements Serializable {
    private String businessId;
    private String appName;
    private String appAuthorityKey;
    private String verifyToken;
    private String userId;
    private String idCardToken;
    /**
     * Optional; when null the launcher uses a 10-second request timeout.
     */
    private Extension extension;

    public static class Extension implements Serializable {
        /**
         * Call timeout in seconds for the policy config request; an unset value is 0, which OkHttp
         * treats as no timeout.
         */
        private int configRequestTimeout;

        public int getConfigRequestTimeout() {
            return configRequestTimeout;
        }

        public void setConfigRequestTimeout(int configRequestTimeout) {
            this.configRequestTimeout = configRequestTimeout;
        }
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppAuthorityKey() {
        return appAuthorityKey;
    }

    public void setAppAuthorityKey(String appAuthorityKey) {
        this.appAuthorityKey = appAuthorityKey;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdCardToken() {
        return idCardToken;
    }

    public void setIdCardToken(String idCardToken) {
        this.idCardToken = idCardToken;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }
}
