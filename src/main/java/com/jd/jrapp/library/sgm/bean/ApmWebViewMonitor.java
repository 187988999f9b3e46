/*
 * Stores a page's timing marks as reported and derives each phase as the difference of two marks
 * through span, so the getters never return negative values.
 */
package com.jd.jrapp.library.sgm.bean;

/**
 * A page load of a web view, with the Navigation Timing points (ms) its page reported.
 */
public class ApmWebViewMonitor {
    public long navigationStart;
    public long redirectStart;
    public long fetchStart;
    public long domainLookupStart;
    public long domainLookupEnd;
    public long connectStart;
    public long secureConnectionStart;
    public long connectEnd;
    public long requestStart;
    public long responseStart;
    public long responseEnd;
    public long domInteractive;
    public long domContentLoadedEventEnd;
    public long domComplete;
    public long loadEventEnd;
    public long firstPaint;
    public String userAgent;
    public int redirectCount;
    public String ref;
    public String h5AppName;
    public String pt;
    public String url;
    public String wid;

    /**
     * A start of 0, meaning not reported, or an end before the start gives 0. For example,
     * navigationStart 1000 and loadEventEnd 3500 give a load time of 2500, while loadEventEnd 0
     * gives 0.
     */
    private static long span(long from, long to) {
        return from > 0 && to >= from ? to - from : 0;
    }

    public long getConnectTime() {
        return span(connectStart, connectEnd);
    }

    public long getDnsTime() {
        return span(domainLookupStart, domainLookupEnd);
    }

    public long getDomTime() {
        return span(responseEnd, domComplete);
    }

    public long getFirstByte() {
        return span(requestStart, responseStart);
    }

    public long getFptTime() {
        return span(navigationStart, firstPaint);
    }

    public long getLoadTime() {
        return span(navigationStart, loadEventEnd);
    }

    public long getInteractionTime() {
        return span(navigationStart, domInteractive);
    }

    public long getReadyTime() {
        return span(navigationStart, domContentLoadedEventEnd);
    }

    /**
     * Resource time runs from the end of DOMContentLoaded to the end of load.
     */
    public long getResTime() {
        return span(domContentLoadedEventEnd, loadEventEnd);
    }

    public long getTransTime() {
        return span(responseStart, responseEnd);
    }

    public long getTtfbTime() {
        return span(navigationStart, responseStart);
    }

    /**
     * Unlike the other totals, this one starts at fetchStart rather than navigationStart.
     */
    public long getTtiTime() {
        return span(fetchStart, domInteractive);
    }

    /**
     * The TLS handshake time; 0 for plain http.
     */
    public long getSslTime(String protocol) {
        // A secureConnectionStart of 0, which pages report for non-secure connections, also gives
        // 0 here.
        return "https".equalsIgnoreCase(protocol) ? span(secureConnectionStart, connectEnd) : 0;
    }
}
