/*
 * Plain mutable record with no logic: paired wall-clock and elapsed-realtime marks for request and
 * response, the status, byte counts, trace ids, per-phase durations from connection to TLS, the
 * remote address, the network library used, and any error code and message.
 */
package com.jd.jrapp.library.sgm.bean;

/**
 * One network request as the hooks measure it.
 */
public class ApmNetworkMonitor {
    public String apiUrl;
    public int typ;
    public long requestTime;
    public long responseTime;
    public long requestElapsedRealTime;
    public long responseElapsedRealTime;
    public int statusCode;
    public long requestLength;
    public long responseLength;
    public long responseLengthVideo;
    public String traceId;
    public String parentId;
    public String sId;
    public String protocolVerison;
    public long connection;
    public long waiting;
    public long dns_lookup;
    public long download;
    public long request_send;
    public long ssl;
    public String remote_address;
    public String netLibType;
    public String errorCode;
    public String errorMsg;
    public String typeValue;
    public String externalTraceId;
    public boolean isUpload;
    public String remark;
}
