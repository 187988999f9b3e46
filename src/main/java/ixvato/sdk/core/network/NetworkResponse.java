/*
 * Wraps the parsed body; NetworkRequest builds it only from a parsed JSONObject and getJson hands
 * out that same object.
 */
package ixvato.sdk.core.network;

import org.json.JSONObject;

/**
 * A successful answer's JSON body.
 */
public class NetworkResponse {
    private final JSONObject json;

    public NetworkResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
