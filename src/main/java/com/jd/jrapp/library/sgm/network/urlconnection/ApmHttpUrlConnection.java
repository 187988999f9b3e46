/*
 * Wraps an HttpURLConnection so the request is timed for monitoring while every setting and read
 * goes to the wrapped object. The first call that starts traffic (connect, getOutputStream,
 * getInputStream, getResponseCode, getContent) runs begin, which asks UrlConnectionHook for a
 * monitor. Calls that finish a response (getInputStream, getResponseCode, getContent, disconnect)
 * run end, which hands that monitor and the delegate back to UrlConnectionHook. Only the
 * overridden methods reach the delegate, so any URLConnection method not overridden here acts on
 * this wrapper's own inherited fields.
 */
package com.jd.jrapp.library.sgm.network.urlconnection;

import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * An HttpURLConnection that hands every call to the wrapped one and records the request as a
 * network monitor (UrlConnectionHook) when it is sent and when its answer is read.
 */
public class ApmHttpUrlConnection extends HttpURLConnection {
    /**
     * Owns the real request: all header, stream and setting calls go to it, and it is the object
     * netMonitorEnd receives.
     */
    private final HttpURLConnection delegate;
    /**
     * Set by the first begin and then handed to every end call; null until then.
     */
    private ApmNetworkMonitor monitor;
    /**
     * Never cleared, so the start is recorded once per wrapper and every end after it reports
     * again with the same monitor. For example, getResponseCode followed by getInputStream calls
     * netMonitorEnd twice.
     */
    private boolean started;

    public ApmHttpUrlConnection(HttpURLConnection delegate) {
        // The superclass only needs a URL. getURL is overridden below to read the delegate, so the
        // monitor sees whatever URL the delegate reports at the first begin.
        super(delegate.getURL());
        this.delegate = delegate;
    }

    private void begin() {
        if (!started) {
            started = true;
            monitor = UrlConnectionHook.netMonitorStart(getURL());
        }
    }

    /**
     * Does nothing before begin, so a disconnect on a connection that never sent anything reports
     * no request.
     */
    private void end() {
        if (started) {
            UrlConnectionHook.netMonitorEnd(monitor, delegate);
        }
    }

    @Override
    public void connect() throws IOException {
        begin();
        delegate.connect();
    }

    @Override
    public void disconnect() {
        // end runs first so the monitor gets the delegate before it is disconnected.
        end();
        delegate.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        begin();
        try {
            return delegate.getInputStream();
        } finally {
            // In finally, so the request is reported even when opening the body throws, as it does
            // for an error status.
            end();
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        begin();
        // Only begins, because the body is still to be written; the report waits for a later
        // response read or disconnect.
        return delegate.getOutputStream();
    }

    @Override
    public InputStream getErrorStream() {
        // No begin or end: reading only the error body neither starts nor reports a request.
        return delegate.getErrorStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        begin();
        int code = delegate.getResponseCode();
        // Not in a finally: if the delegate throws, this end is skipped and the request is
        // reported only if a later call runs end.
        end();
        return code;
    }

    @Override
    public String getResponseMessage() throws IOException {
        // Message and header reads call neither begin nor end, so a request consumed only through
        // them is not recorded.
        return delegate.getResponseMessage();
    }

    @Override
    public String getHeaderField(String name) {
        return delegate.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        return delegate.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return delegate.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        return delegate.getContentLengthLong();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public Object getContent() throws IOException {
        begin();
        try {
            return delegate.getContent();
        } finally {
            end();
        }
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        begin();
        try {
            return delegate.getContent(classes);
        } finally {
            end();
        }
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return delegate.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setDoInput(boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        delegate.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public URL getURL() {
        return delegate.getURL();
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }
}
