/*
 * Signs and sends form-encoded POST requests for named API functions and hands the reply to an
 * ApiListener. postRequest gathers client fields, then signRequest assembles them with the device
 * UUID into a query URL and lets SignUtils.appendSign compute an HMAC signature over it, returning
 * signature and timestamp packed as one string. postRequest posts the same values, plus the
 * signature and JSON body, through OkHttp asynchronously, so the listener is called later from
 * OkHttp's callback thread.
 */
package app.bridge;

import android.text.TextUtils;

import com.jd.jrapp.library.sgm.network.okhttp.OkHttp3Hook;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.uuid.UUID;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.logistic.api.ApiConfig;
import base.build.host.AppContext;
import base.build.host.api.ApiClient.ApiError;
import base.build.host.api.ApiClient.ApiListener;
import base.build.host.api.ApiClient.ApiResponse;

/**
 * 公共请求
 */

public class ApiUtils {

    private static final String TAG = "ApiUtils";


    /** The server's address: the setting "jdlogistic.api.url", else the default. */
    private static String baseUrl() {
        return System.getProperty("jdlogistic.api.url", "https://api.example");
    }

    /**
     * Returns "<hex signature>-<millis>"; the hex text has no '-' and t is a positive millisecond
     * count, so postRequest's split on '-' yields exactly these two parts.
     */
    private static String signRequest(String functionId, String c, String cv, String dmodel, String osVersion, String body) {
        long t = System.currentTimeMillis();
        String uuid = "";
        if (AppContext.getAppConfig() != null) {
            uuid = UUID.readDeviceUUIDBySync(AppContext.getAppConfig().getApplication());
        }
        // This URL only feeds appendSign: each non-empty query value and the body are signed, so
        // an empty uuid (no app config) is left out of the signature.
        String url = baseUrl() + "/"
                + functionId
                + "?appid=" + ApiConfig.APP_ID
                + "&functionId=" + functionId
                + "&t=" + t
                + "&uuid=" + uuid
                + "&client=" + c
                + "&clientVersion=" + cv
                + "&dmodel=" + dmodel
                + "&osVersion=" + osVersion;
        // appendSign ends the URL with "&sign=<hex>", so the text after the last '=' is the
        // signature alone.
        url = SignUtils.appendSign(url, body, ApiConfig.SECRET_KEY);
        // 返回 "签名-时间戳"
        return url.substring(url.lastIndexOf("=") + 1) + "-" + t;
    }


    public static void postRequest(String functionId, JSONObject st, final ApiListener listener) {
        String body = null;
        if (st != null) {
            body = st.toString();
        }
        String c = "android";
        String cv = "9.5.2";
        String dmodel = BaseInfo.getDeviceModel();
        String osVersion = BaseInfo.getAndroidVersion();
        String sign = signRequest(functionId, c, cv, dmodel, osVersion, body);
        // The timestamp is taken back from the signed string, so the form carries the very t that
        // was signed.
        String ret = sign.split("-")[0];
        String t = sign.split("-")[1];
        String uuid = "";
        if (AppContext.getAppConfig() != null) {
            uuid = UUID.readDeviceUUIDBySync(AppContext.getAppConfig().getApplication());
        }
        StringBuilder sb;
        try {
            // HashMap field order is unspecified, which does not affect the signature: appendSign
            // built it from names sorted on their own.
            Map<String, Object> params = new HashMap<>();
            params.put("appid", ApiConfig.APP_ID);
            params.put("functionId", functionId);
            params.put("t", t);
            params.put("sign", ret);
            params.put("client", c);
            params.put("clientVersion", cv);
            params.put("dmodel", dmodel);
            params.put("osVersion", osVersion);

            // A null or empty body is left out of the form; a body of "{}" is still sent, though
            // appendSign excludes it from the signature.
            if (!TextUtils.isEmpty(body)) {
                params.put("body", body);
            }
            params.put("uuid", uuid);

            sb = new StringBuilder();
            for (Object key : params.keySet()) {
                if (sb.length() != 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(key.toString(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(String.valueOf(params.get(key.toString())), "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MediaType x = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        RequestBody postBody = RequestBody.create(x, sb.toString());
        Request request = new Request.Builder()
                .url(baseUrl())
                .post(postBody)
                .build();
        OkHttp3Hook
                .newInstance(new OkHttpClient())
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        String log = "---->>startPostRequest onFailure : " + e.toString();
                        if (listener != null) {
                            listener.onError(new ApiError(e));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The status code is not checked, so any reply that arrives reaches
                        // onSuccess with its body text, or null when it has no body.
                        String result = response.body() == null ? null : response.body().string();
                        String log = "---->>startPostRequest onCompleted : " + result;
                        if (listener != null) {
                            listener.onSuccess(new ApiResponse(result));

                        }
                    }
                });

    }

}
