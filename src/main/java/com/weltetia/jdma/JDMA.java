/*
 * All four event kinds share one path. Gson turns the param object into a JSON tree, the tree is
 * tagged with its type, the device id and the send time, and it is posted asynchronously to
 * sServerUrl. init must come first; until then send only logs and returns.
 */
package com.weltetia.jdma;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.CustomInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The analytics SDK: each event is posted as JSON, with its type and the device id, to the upload
 * server given at init. Events sent before init are dropped.
 */
public class JDMA {
    private static final String TAG = "JDMA";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Set only by init and read on every send; a null url marks the SDK as not initialised.
     */
    private static String sServerUrl;
    private static String sDeviceId;

    public static void init(String serverUrl, String deviceId) {
        sServerUrl = serverUrl;
        sDeviceId = deviceId;
    }

    public static void sendPvData(Context context, PvInterfaceParam param) {
        send("pv", param);
    }

    public static void sendClickData(Context context, ClickInterfaceParam param) {
        send("click", param);
    }

    public static void sendExposureData(Context context, ExposureInterfaceParam param) {
        send("exposure", param);
    }

    public static void sendCustomData(Context context, CustomInterfaceParam param) {
        send("custom", param);
    }

    private static void send(String type, Object param) {
        if (sServerUrl == null) {
            LogUtil.d(TAG, "not initialised, " + type + " event dropped");
            return;
        }
        // Gson leaves out null fields, so only filled-in param fields are sent. A null param makes
        // getAsJsonObject throw IllegalStateException.
        JsonObject event = gson.toJsonTree(param).getAsJsonObject();
        event.addProperty("type", type);
        event.addProperty("uuid", sDeviceId);
        // type, uuid and time are added after the param's fields, so same-named keys would be
        // replaced.
        event.addProperty("time", System.currentTimeMillis());
        Request request = new Request.Builder().url(sServerUrl)
                .post(RequestBody.create(gson.toJson(event), JSON)).build();
        // enqueue returns at once and the callbacks run later on OkHttp's threads, so send never
        // blocks its caller.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, type + " upload failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.d(TAG, type + " uploaded: " + response.code());
                // Closing the response frees its connection. Any status code, errors included, is
                // logged as uploaded.
                response.close();
            }
        });
    }
}
