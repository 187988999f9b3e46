/*
 * Fluent config object: each setter returns this so calls chain, as APM.init does, and the getters
 * read the values back. Unset strings stay null, and dataEncrypt starts true.
 */
package com.jd.jrapp.library.sgm.config;

/**
 * What the app tells APM about itself: ids, versions, the APM server (hostUrl) and its pass key.
 */
public class CommonConfig {
    /**
     * APM.init(app) keeps this in the "sgm" preferences so it stays the same across launches.
     */
    private String uuid;
    /**
     * The version code is kept as text, which is how APM.init passes it.
     */
    private String versionCode;
    private String versionName;
    private String accountId;
    private String channel;
    private String appID;
    private String appName;
    /**
     * APM.init(app) takes this from resources unless the jdlogistic.apm.url system property is
     * set.
     */
    private String hostUrl;
    private String initPassKey;
    private String hardwareJson;
    private String weakNetState;
    private boolean dataEncrypt = true;
    private CustomDataCallBack customDataCallBack;

    /**
     * Extra text attached to crash reports.
     */
    public interface CustomDataCallBack {
        String data();
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Setters do no checks; null or empty values are stored as given.
     */
    public CommonConfig setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public CommonConfig setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public CommonConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getAccountId() {
        return accountId;
    }

    public CommonConfig setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public CommonConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getAppID() {
        return appID;
    }

    public CommonConfig setAppID(String appID) {
        this.appID = appID;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public CommonConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    /**
     * Stored exactly as given; no slash or scheme is added.
     */
    public CommonConfig setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
        return this;
    }

    public String getInitPassKey() {
        return initPassKey;
    }

    public CommonConfig setInitPassKey(String initPassKey) {
        this.initPassKey = initPassKey;
        return this;
    }

    public String getHardwareJson() {
        return hardwareJson;
    }

    public String getWeakNetState() {
        return weakNetState;
    }

    public boolean isDataEncrypt() {
        return dataEncrypt;
    }

    public CommonConfig setDataEncrypt(boolean dataEncrypt) {
        this.dataEncrypt = dataEncrypt;
        return this;
    }

    public CustomDataCallBack getCustomDataCallBack() {
        return customDataCallBack;
    }
}
