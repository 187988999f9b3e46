/*
 * Sets the url and a JSON UTF-8 Content-Type; building the body and sending come from
 * RawBodyRequest.
 */
package dalrarix.request;

import app.log.HttpLogger;

/**
 * POSTs the JSON text given to setBodyText as UTF-8, unsigned.
 */
public class JsonRequest extends RawBodyRequest {

    public JsonRequest(String url, HttpLogger logger) {
        super(logger);
        setUrl(url);
        addHeader("Content-Type", "application/json; charset=utf-8");
    }
}
