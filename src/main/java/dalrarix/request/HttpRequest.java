/*
 * Base for HTTP requests run through HttpURLConnection: subclasses supply the body in writeBody
 * and may override resolveUrl to build the final URL. A request starts on the shared request
 * thread (dispatch), on an executor, or by being added to a queue. run calls doRequest, which
 * calls fetch and reports the decoded response, or any exception, to the callback. fetch opens the
 * connection, applies timeouts, method and headers, and writes the body only for POST.
 * readResponse then collects the headers and reads the body, unwrapping gzip when the response
 * says so. Response headers and body are stored in fields, and each call writes into them.
 */
package dalrarix.request;

import android.text.TextUtils;

import app.log.HttpLogger;
import app.http.util.StreamUtil;

import com.jd.jrapp.library.sgm.network.urlconnection.UrlConnectionHook;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;

public abstract class HttpRequest implements Runnable{
    public static final int BUFFER_SIZE = 1024;

    public String url;
    /**
     * Default method. Only POST enables output and the writeBody call in fetch; any other method
     * sends no body.
     */
    public String method = "POST";
    /**
     * Used only to decode the response bytes into the string that fetch returns; subclasses encode
     * request bodies themselves.
     */
    public String charset = "utf-8";
    public ResponseCallback callback;
    /**
     * Timeouts are in milliseconds, 15 s by default. fetch reads them through the getters, so
     * subclasses can override them.
     */
    public int connectTimeout = 15*1000;
    public int readTimeout = 15*1000;
    public HashMap<String, String> requestHeaders;
    /**
     * Filled by readResponseHeaders with lower-cased names. Entries from earlier calls are
     * overwritten, not removed.
     */
    public HashMap<String, String> responseHeaders;
    public byte[] responseBody;
    public HttpLogger logger;
    /**
     * The URL actually requested. fetch sets it from resolveUrl, and subclass log lines use it.
     */
    public String resolvedUrl;
    /**
     * When true, fetch adds a content-encoding: gzip request header; writeBody must write already
     * compressed bytes.
     */
    public boolean gzipBody;

    public HttpRequest(HttpLogger httpLogger) {
        logger = httpLogger;
        requestHeaders = new HashMap<>();
        responseHeaders = new HashMap<>();
        // Advertises gzip so the server may compress the response; readResponse unwraps it by
        // checking content-encoding.
        requestHeaders.put("Accept-Encoding", "gzip");
    }

    /**
     * Copies every header into responseHeaders and lower-cases each name, so lookups such as
     * content-encoding work whatever casing the server uses. Repeated values are joined with
     * <--->; for example, two values a and b become a<--->b.
     */
    private void readResponseHeaders(HttpURLConnection connection) {
        Map<String, List<String>> headers = connection.getHeaderFields();
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // String.valueOf turns the status line's null key into the text null, so that line is
            // stored too.
            String key = String.valueOf(entry.getKey()).toLowerCase(Locale.getDefault());
            String value = "";
            List<String> headersValue = entry.getValue();
            int index = 0;
            StringBuilder sbValue = new StringBuilder();
            for (String tempValue : headersValue) {
                if (index > 0) {
                    sbValue.append("<--->");
                }
                sbValue.append(tempValue);
                index++;
            }
            value = sbValue.toString();
            responseHeaders.put(key, value);
        }
    }

    /**
     * The default leaves the URL unchanged; subclasses override this to append query parameters.
     * fetch assigns the return value to resolvedUrl, so overrides need not set the field.
     */
    public String resolveUrl() {
        resolvedUrl = url;
        return resolvedUrl;
    }

    /**
     * Posts this request to the single request thread, where run executes it after any earlier
     * dispatched requests.
     */
    public void dispatch() {
        DispatchHandler.getInstance().dispatch(this);
    }

    /**
     * Only enqueues the request; whoever drains the queue must call run.
     */
    public void addToQueue(Queue<HttpRequest> queue) {
        queue.add(this);
    }

    public void executeOn(ExecutorService executorService) {
        executorService.execute(this);
    }

    /**
     * Never throws: any exception from fetch goes to onError. An exception thrown by onSuccess is
     * also caught and passed to onError.
     */
    public void doRequest() {
        try {
            String response = fetch();
            String logMsg = String.format("<--- %s",response);
            logger.info(logMsg);
            if (callback != null) {
                callback.onSuccess(response);
            }
        } catch (Exception e) {
            String errMsg = String.format("<--- %s occur during visit url [%s], msg：%s", e.getClass().getSimpleName(), getUrl(), e.getMessage());
            logger.error(errMsg);
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * Throws IOException for an empty URL or a failed connection. Whenever a connection was
     * opened, it is disconnected in finally, and any disconnect error is logged and swallowed so
     * it cannot replace the result.
     */
    public String fetch() throws IOException {
        URL url = null;
        HttpURLConnection urlConnection = null;
        try{
            if (TextUtils.isEmpty(this.url)) {
                throw new IOException("the request url is empty");
            }
            // Runs once per fetch because subclasses build query strings here; SignedFormRequest
            // signs its parameters during this call.
            resolvedUrl = resolveUrl();
            if ("GET".equalsIgnoreCase(method)) {
                logger.info(String.format("GET ---> %s",resolvedUrl));
            }
            url = new URL(resolvedUrl);
            try {
                // The connection is passed through UrlConnectionHook before use. A failure is
                // rethrown as RequestException carrying the cause of the original error, not the
                // error itself.
                urlConnection = (HttpURLConnection) UrlConnectionHook.openConnection(url.openConnection());
            } catch (IOException e) {
                throw new RequestException("fail to connect url " + resolvedUrl, e.getCause());
            }
            urlConnection.setConnectTimeout(getConnectTimeout());
            urlConnection.setReadTimeout(getReadTimeout());
            // Output is enabled only for POST, matching the later writeBody call; the method is
            // compared without regard to case.
            urlConnection.setDoOutput("POST".equalsIgnoreCase(method));
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod(getMethod());
            urlConnection.setInstanceFollowRedirects(true);

            // Headers come through the getter so subclasses can change them; each header is also
            // logged at debug level.
            HashMap<String, String> headers = getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    logger.debug("set header - " + entry.getKey() + " : " + entry.getValue());
                }
            }
            if (gzipBody) {
                urlConnection.setRequestProperty("content-encoding", "gzip");
            }
            urlConnection.connect();
            // The body is written after connect and before readResponse, because reading the input
            // stream completes the exchange.
            if (method.equalsIgnoreCase("POST")) {
                writeBody(urlConnection.getOutputStream());
            }
            readResponse(urlConnection);
            // Decoded with the charset field (utf-8 by default), whatever charset the response
            // headers declare.
            return new String(getResponseBody(),charset);
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Throwable e) {
                    logger.error("",e);
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getMethod() {
        return method;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public HashMap<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public HashMap<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * True when the lower-cased content-encoding value contains gzip, such as gzip or x-gzip. The
     * lookup relies on readResponseHeaders having lower-cased the names.
     */
    public boolean isGzipResponse() {
        HashMap<String, String> headers  = getResponseHeaders();
        if (headers != null) {
            String encoding = headers.get("content-encoding");
            if (encoding != null && encoding.contains("gzip")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Headers are read first because isGzipResponse uses them to decide whether to wrap the stream
     * in GZIPInputStream.
     */
    public void readResponse(HttpURLConnection urlConnection) throws IOException {
        readResponseHeaders(urlConnection);
        InputStream istr = null;
        if (isGzipResponse()) {
            istr = new GZIPInputStream(urlConnection.getInputStream());
        } else {
            istr = urlConnection.getInputStream();
        }
        responseBody = StreamUtil.readAll(istr);
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The Runnable entry point used by the handler and executor paths. It delegates to doRequest,
     * so subclass overrides apply.
     */
    @Override
    public void run() {
        doRequest();
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequest setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Replaces any existing header with the same key, including the default Accept-Encoding.
     */
    public HttpRequest addHeader(String key, String value) {
        this.requestHeaders.put(key, value);
        return this;
    }

    /**
     * A null map is ignored; matching keys overwrite earlier values.
     */
    public HttpRequest addHeaders(HashMap<String, String> headers) {
        if (headers != null) {
            this.requestHeaders.putAll(headers);
        }
        return this;
    }

    /**
     * fetch calls this only for POST, after connect. Implementations write the body and close the
     * stream.
     */
    public abstract void writeBody(OutputStream out) throws IOException;

    public HttpRequest setGzipBody(boolean flag) {
        this.gzipBody = flag;
        return this;
    }
}
