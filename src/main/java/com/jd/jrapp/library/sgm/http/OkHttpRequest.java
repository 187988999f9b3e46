/*
 * Both paths share one static OkHttpClient, so calls reuse its connection pool, and they post
 * asynchronously with enqueue, so callbacks run on OkHttp threads rather than the caller's.
 * operateHttpRequest checks the init answer from ApmInstance, builds the headers, optionally gzips
 * and encrypts the body and formats the URL, then calls sendHttpRequest. Its callback maps HTTP
 * 200 to onSuccess and everything else to onError.
 */
package com.jd.jrapp.library.sgm.http;

import android.text.TextUtils;

import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.utils.ApmCryptoAesUtils;
import com.jd.jrapp.library.sgm.utils.GZipUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts APM data. sendHttpRequest posts a body as given; operateHttpRequest posts to the report
 * domain of the init answer with its token, gzipped and encrypted with its secret unless the
 * common config turns encryption off.
 */
public class OkHttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Every body is sent with this JSON type, even when it is encrypted.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public void sendHttpRequest(String url, String body, Headers headers, Callback callback) {
        sendHttpRequest(url, body, headers, null, callback);
    }

    public void sendHttpRequest(String url, String body, Headers headers, ApmOkHttpTag tag, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(body, JSON));
        if (headers != null) {
            builder.headers(headers);
        }
        if (tag != null) {
            // The tag is attached to the built request, so it stays with the call and is handed
            // back to onSuccess.
            builder.tag(tag);
        }
        CLIENT.newCall(builder.build()).enqueue(callback);
    }

    public void operateHttpRequest(String urlPattern, String body, final ApmOkHttpTag tag, final OkHttpListener listener) {
        ApmInitResponseBean info = ApmInstance.getInstance().getInitInfo();
        // Without an init answer, a config, a report domain or a body, the listener gets "not
        // initialised" and no request is made.
        if (info == null || info.config == null || TextUtils.isEmpty(info.config.reportDomain) || TextUtils.isEmpty(body)) {
            if (listener != null) {
                listener.onError("not initialised");
            }
            return;
        }
        Headers.Builder headers = new Headers.Builder()
                .add("Sgm-App-Id", ApmConstants.getAppID())
                .add("Sgm-SDK-Version", ApmConstants.SgmSdkVersion)
                .add("Content-Type", "application/json");
        if (!TextUtils.isEmpty(info.token)) {
            headers.add("Sgm-Token", info.token);
        }
        // The body is gzipped first and then encrypted with the init secret. The headers declare
        // gzip and set the plain-text header to false.
        if (ApmConstants.isDataEncrypt()) {
            headers.add("Content-Encoding", "gzip").add(ApmConstants.SGM_PLAIN_TEXT_HEADER_KEY, "false");
            body = ApmCryptoAesUtils.getEncryptResult(GZipUtils.compress(body), info.secret);
            // A null result from encryption ends the call with "encrypt failed" before anything is
            // sent.
            if (body == null) {
                if (listener != null) {
                    listener.onError("encrypt failed");
                }
                return;
            }
        } else {
            headers.add(ApmConstants.SGM_PLAIN_TEXT_HEADER_KEY, "true");
        }
        // urlPattern needs exactly one %s for the domain. For example, "%s/api" with reportDomain
        // "host" gives "host/api".
        sendHttpRequest(String.format(urlPattern, info.config.reportDomain), body, headers.build(), tag, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onError(String.valueOf(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before close releases the connection, and the status
                // code can still be read after close.
                String content = response.body() != null ? response.body().string() : "";
                response.close();
                if (listener == null) {
                    return;
                }
                // Only exactly 200 counts as success. A 204 goes to onError as "204:" followed by
                // the body.
                if (response.code() == 200) {
                    listener.onSuccess(content, tag);
                } else {
                    listener.onError(response.code() + ":" + content);
                }
            }
        });
    }
}
