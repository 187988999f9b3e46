/*
 * Subclasses override getBody to supply a body; the callback, timeout and tag are set before
 * execute. Each execute builds a request from the URL and tag and runs it asynchronously on a
 * client derived from the shared one with this request's call timeout. Every failure path, from
 * I/O to non-2xx to unparsable bodies, goes through fail, which logs and calls onError.
 */
package ixvato.sdk.core.network;

import com.jd.ixvato.network.NetworkException;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ixvato.sdk.core.util.IxvaToLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One IxvaTo request: posts getBody() as JSON to the URL (a GET without a body) off the caller's
 * thread, and answers the callback with the JSON of a 2xx answer or a NetworkException.
 */
public class NetworkRequest {
    /**
     * One shared client; newBuilder reuses its connection pool and dispatcher for each request.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String url;
    private NetworkCallback callback;
    /**
     * 30,000 ms, covering the whole call from connecting to reading the body.
     */
    private int timeout = 30 * 1000;
    private String tag;

    public NetworkRequest(String url) {
        this.url = url;
    }

    /**
     * null means a GET. A subclass that returns a string turns the request into a JSON POST.
     */
    public String getBody() {
        return null;
    }

    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void execute() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        String body = getBody();
        if (body != null) {
            builder.post(RequestBody.create(body, JSON));
        }
        CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a failure with no HTTP response.
                fail(new NetworkException(-1, e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the response on every path.
                try (Response r = response) {
                    String text = r.body() == null ? "" : r.body().string();
                    if (!r.isSuccessful()) {
                        // A non-2xx answer reports its status code and body text.
                        fail(new NetworkException(r.code(), text, null));
                        return;
                    }
                    // A body that is not a JSON object, such as "" or an array, throws and is
                    // reported with the HTTP code. An exception thrown by callback.onSuccess is
                    // caught here too and reported through onError.
                    JSONObject json = new JSONObject(text);
                    if (callback != null) {
                        callback.onSuccess(new NetworkResponse(json));
                    }
                } catch (Exception e) {
                    fail(new NetworkException(response.code(), e.toString(), e));
                }
            }
        });
    }

    private void fail(NetworkException e) {
        // The tag is logged as "null" when none was set.
        IxvaToLog.error("NetworkRequest", tag + " " + e);
        if (callback != null) {
            callback.onError(e);
        }
    }
}
