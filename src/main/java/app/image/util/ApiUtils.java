/*
 * Bridges the host app's API client to ApiCallback: it fetches the host config, posts the method
 * with its JSON params, and forwards either the response body or the error message.
 */
package app.image.util;

import org.json.JSONObject;

import app.media.api.ApiCallback;
import base.build.host.AppContext;
import base.build.host.api.ApiClient;

/**
 * Sends a content API request through the host's postApi and hands the answer to the callback.
 */
public class ApiUtils {

    /**
     * A null callback is allowed; results are then dropped.
     */
    public static void sendRequest(String method, JSONObject params, final ApiCallback callback) {
        AppContext.AppConfig config = AppContext.getAppConfig();
        // Without a host config nothing is sent, and the callback gets the error at once, on the
        // calling thread.
        if (config == null) {
            if (callback != null) {
                callback.onError("no host config");
            }
            return;
        }
        config.postApi(method, false, params, new ApiClient.ApiListener() {
            @Override
            public void onSuccess(ApiClient.ApiResponse response) {
                if (callback != null) {
                    callback.onSuccess(response.getBody());
                }
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                if (callback != null) {
                    callback.onError(error.getMessage());
                }
            }
        });
    }
}
