/*
 * Fetches the policy configuration for the request passed in the intent and routes from it.
 * onCreate posts the request on a background thread, fetch does the blocking HTTP call, and
 * onConfig on the UI thread either ends the SDK with code 1 when no config was obtained or hands
 * the config to the engine's router. The activity finishes itself either way and sets no layout.
 */
package com.selroza.risk.identity.verify.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.identity.verify.bean.GetPolicyConfigReqParams;
import com.selroza.risk.identity.verify.bean.PolicyConfigForServer;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 欢迎页：向核验服务拉取策略配置，再按配置路由到隐私协议页或权限页
 */
public class IdentityLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request parameters arrive as a Serializable intent extra and are also sent as the
        // JSON body.
        final GetPolicyConfigReqParams reqParams = (GetPolicyConfigReqParams) getIntent().getSerializableExtra("GetPolicyConfigReqParams");
        final String url = VerityFaceEngine.serverUrl(this) + "policy/config";
        // The network call is blocking and cannot run on the UI thread.
        new Thread(() -> {
            PolicyConfigForServer config = null;
            try {
                config = fetch(url, reqParams);
            } catch (Exception e) {
                JDCNLogUtils.e(IdentityVerityEngine.LOG_TAG, "getPolicyConfig", e);
            }
            final PolicyConfigForServer result = config;
            // Any exception or HTTP failure arrives here as a null config.
            runOnUiThread(() -> onConfig(result, reqParams));
        }).start();
    }

    private static PolicyConfigForServer fetch(String url, GetPolicyConfigReqParams reqParams) throws Exception {
        // Seconds; 10 when there is no extension. An extension with 0 passes 0, which OkHttp
        // treats as no call timeout.
        int timeout = reqParams.getExtension() != null ? reqParams.getExtension().getConfigRequestTimeout() : 10;
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(timeout, TimeUnit.SECONDS).build();
        RequestBody body = RequestBody.create(FsGsonUtil.toJsonString(reqParams), MediaType.get("application/json; charset=utf-8"));
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            // A non-success status throws so it takes the same failure path as a network error.
            if (!response.isSuccessful()) {
                throw new IllegalStateException("policy config http " + response.code());
            }
            return FsGsonUtil.fromJson(response.body().string(), PolicyConfigForServer.class);
        }
    }

    private void onConfig(PolicyConfigForServer config, GetPolicyConfigReqParams reqParams) {
        if (config == null) {
            // Failure returns code 1 with the request's own verify token and an empty Bundle.
            IdentityVerityEngine.getInstance().callbackFinishSDK(1, "获取配置失败", reqParams.getVerifyToken(), new Bundle());
        } else {
            IdentityVerityEngine.getInstance().routerByPolicyConfig(this, config);
        }
        // Finishes after routing, so the screen the router starts replaces this one.
        finish();
    }
}
