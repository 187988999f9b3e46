/*
 * Routes URL.getContent and URL.openStream style calls through openConnection, which wraps HTTP
 * and HTTPS connections in ApmHttpUrlConnection or ApmHttpsUrlConnection and passes any other
 * connection through unchanged. netMonitorStart builds an ApmNetworkMonitor stamped with request
 * times when monitoring is switched on. netMonitorEnd takes that monitor and the finished
 * connection, fills in status, length and response times, and hands it to ApmInstance once.
 * netMonitorStart must come first, because the cost is measured from the requestTime it sets.
 */
package com.jd.jrapp.library.sgm.network.urlconnection;

import android.os.SystemClock;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * URL连接的hook处理
 */
public class UrlConnectionHook {
    /**
     * Stands in for URL.getContent(): the connection is wrapped first so the request is monitored.
     * An IOException reaches the caller as it would from URL.getContent(); any other failure
     * returns null.
     */
    public static Object getContent(URL url) throws IOException {
        if (url == null) {
            return null;
        }
        try {
            URLConnection urlConnection = url.openConnection();
            if (urlConnection == null) {
                return null;
            }
            // The connection is wrapped before getContent, so the content is read through the
            // monitored connection; a non-HTTP URL gets its own connection back and is not
            // monitored.
            return openConnection(urlConnection).getContent();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Class-filtered variant: the connection is wrapped the same way, then getContent(classes) is
     * called on the wrapped connection; a RuntimeException yields null while an IOException
     * propagates.
     */
    public static Object getContent(URL url, Class[] classes) throws IOException {
        try {
            URLConnection urlConnection = url.openConnection();
            if (urlConnection == null) {
                return null;
            }
            return openConnection(urlConnection).getContent(classes);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 监控信息
     */
    public static void netMonitorEnd(ApmNetworkMonitor monitor, URLConnection urlConnection) {
        // A null connection or monitor does nothing. Any Throwable, such as one from
        // getResponseCode, is swallowed so the caller's request is unaffected.
        if (urlConnection == null) {
            return;
        }
        if (monitor == null) {
            return;
        }
        try {
            //已经更新的不再更新
            if (monitor.isUpload) {
                return;
            }
            // The flag is set before the response fields are read, so even a failure below leaves
            // the monitor marked, and a second call returns at once instead of adding it twice.
            monitor.isUpload = true;
            // HTTPS must be tested first because HttpsURLConnection extends HttpURLConnection.
            // Only this branch uses responseLengthVideo, for monitors whose typeValue is "video".
            // A connection of neither kind keeps its previous status and length.
            if (urlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection ucs = (HttpsURLConnection) urlConnection;
                monitor.statusCode = ucs.getResponseCode();
                if ("video".equals(monitor.typeValue)) {
                    //视频流
                    monitor.responseLength = monitor.responseLengthVideo;
                } else {
                    monitor.responseLength = ucs.getContentLength();
                }
            } else if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection uc = (HttpURLConnection) urlConnection;
                monitor.statusCode = uc.getResponseCode();
                monitor.responseLength = uc.getContentLength();
            }
            monitor.responseTime = System.currentTimeMillis();
            monitor.responseElapsedRealTime = SystemClock.elapsedRealtime();

            // Wall-clock difference from netMonitorStart: a requestTime of 1000 and a responseTime
            // of 1250 give a cost of 250 ms. It is only logged here.
            long cost = monitor.responseTime - monitor.requestTime;
            if (APM.isDebugAble()) {
                ApmLogger.i("网络监控[UrlConnection]," + "statusCode=" + monitor.statusCode + "url=" + monitor.apiUrl + ",cost=" + cost);
            }
            ApmInstance.getInstance().addNetworkMonitor(monitor);
        } catch (Throwable e) {
            //不做处理
        }

    }

    /**
     * Returns null for a null URL or when ApmUtils.isOpen(2) is false, so callers need a null
     * monitor to be acceptable to netMonitorEnd, which ignores it. A Throwable after creation
     * returns the partly filled monitor.
     */
    public static ApmNetworkMonitor netMonitorStart(URL url) {
        if (url == null) {
            return null;
        }
        ApmNetworkMonitor monitor = null;
        try {
            if (ApmUtils.isOpen(2)) {
                monitor = new ApmNetworkMonitor();
            }

            if (monitor == null) {
                return null;
            }
            monitor.requestTime = System.currentTimeMillis();
            monitor.requestElapsedRealTime = SystemClock.elapsedRealtime();
            monitor.netLibType = "httpUrlConnection";
            monitor.remark = "hook";
            if (url.toString() != null) {
                monitor.apiUrl = url.toString();
            }
        } catch (Throwable e) {
            //不做处理
        }
        return monitor;
    }

    /**
     * HTTPS is checked first for the same subclass reason as in netMonitorEnd. If wrapping throws,
     * or the connection is neither kind, the original connection is returned, so the request still
     * works but is not monitored.
     */
    public static URLConnection openConnection(URLConnection urlConnection) {
        if (urlConnection == null) {
            return null;
        }
        try {
            if (urlConnection instanceof HttpsURLConnection) {
                return new ApmHttpsUrlConnection((HttpsURLConnection) urlConnection);
            } else if (urlConnection instanceof HttpURLConnection) {
                return new ApmHttpUrlConnection((HttpURLConnection) urlConnection);
            }
        } catch (Exception e) {
            //do nothing
        }
        return urlConnection;
    }

    /**
     * Stands in for URL.openStream(), with the same contract as getContent(URL).
     */
    public static InputStream openStream(URL url) throws IOException {
        if (url == null) {
            return null;
        }
        try {
            URLConnection urlConnection = url.openConnection();
            if (urlConnection == null) {
                return null;
            }
            return openConnection(urlConnection).getInputStream();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
