/*
 * A request with a caller-supplied byte body for POST, or a query string appended to the URL for
 * GET. The body is given either as text, which is encoded to UTF-8 bytes, or as raw bytes.
 * writeBody logs the URL, adds the text when it was set, and sends the bytes if there are any.
 */
package dalrarix.request;

import android.text.TextUtils;

import app.log.HttpLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class RawBodyRequest extends HttpRequest{

    public RawBodyRequest(HttpLogger logger) {
        super(logger);
    }

    private byte[] rawBody;
    private String queryString;
    private String bodyText;

    public byte[] getRawBody() {
        return rawBody;
    }

    public String getQueryString() {
        return queryString;
    }

    /**
     * bodyText is kept only for logging, so a later setRawBody replaces the bytes but not the
     * logged text. An encoding failure is logged and reported to the callback, which must already
     * be set to receive it.
     */
    public RawBodyRequest setBodyText(String bodyText) {
        try {
            this.bodyText = bodyText;
            rawBody = bodyText.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
        return this;
    }

    public RawBodyRequest setRawBody(byte[] rawBody) {
        this.rawBody = rawBody;
        return this;
    }

    public RawBodyRequest setQueryString(String queryString) {
        this.queryString = queryString;
        return this;
    }

    /**
     * For GET with a non-empty query string, returns url?query; for example, /api with a=1 gives
     * /api?a=1. Otherwise returns the URL unchanged. It does not set resolvedUrl; fetch does.
     */
    @Override
    public String resolveUrl() {
        if ("GET".equalsIgnoreCase(method) && !TextUtils.isEmpty(queryString)) {
            return url + "?" + queryString;
        } else {
            return url;
        }
    }

    public void writeBody(OutputStream out) throws IOException {
        if (bodyText != null) {
            logger.info(String.format("POST ---> %s >%s",resolvedUrl,bodyText));
        } else {
            logger.info(String.format("POST ---> %s",resolvedUrl));
        }
        // An empty or missing body sends nothing, but the stream is still closed to end the
        // request.
        if (rawBody != null && rawBody.length != 0) {
            out.write(rawBody);
            out.flush();
        }
        out.close();
    }
}
