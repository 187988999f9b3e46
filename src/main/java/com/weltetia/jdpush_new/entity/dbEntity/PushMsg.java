/*
 * A mutable bean that stores each setter's value as given, nulls included, and checks nothing.
 * Getters exist only for appId, echo, flowId and msgId, so those four are what other code can read
 * from it. msgType and deviceTokenSrc stay 0 until set.
 */
package com.weltetia.jdpush_new.entity.dbEntity;

/**
 * A push message as the server sent it; the reply names it by its ids.
 */
public class PushMsg {

    private String appId;
    private String title;
    private String payload;
    private String packageName;
    private String echo;
    private String flowId;
    private String extras;
    private String msgId;
    private int msgType;
    private int deviceTokenSrc;
    private String callbackParam;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getEcho() {
        return echo;
    }

    public void setEcho(String echo) {
        this.echo = echo;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setDeviceTokenSrc(int deviceTokenSrc) {
        this.deviceTokenSrc = deviceTokenSrc;
    }

    public void setCallbackParam(String callbackParam) {
        this.callbackParam = callbackParam;
    }
}
