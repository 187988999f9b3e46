/*
 * Flutter plugin that runs identity verification. On engine attach it registers a method channel
 * answering getPlatformVersion and sets itself up as the IdentityApi through RiskApiSetup.
 * checkIdentityVerity2 builds JSON from the Dart parameters and hands it, together with the
 * activity from onAttachedToActivity, to the verification engine. The engine singleton is released
 * after each verification result, after a failure, and on activity or engine detach.
 */
package app.risk;

import android.app.Activity;
import android.os.Build;

import com.selroza.risk.identity.verify.IdentityVerityEngine;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

import java.util.Map;

public class RiskPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, RiskMessages.IdentityApi, ActivityAware {
    private MethodChannel channel;
    /**
     * Null until onAttachedToActivity runs. The config-change callbacks leave it unchanged.
     */
    private Activity activity;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "jdjr_risk");
        channel.setMethodCallHandler(this);
        RiskApiSetup.setUp(flutterPluginBinding.getBinaryMessenger(), this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {
        IdentityVerityEngine.getInstance().release();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        IdentityVerityEngine.getInstance().release();
    }


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            // Example: on a device whose release string is 13, the reply is Android 13.
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void checkIdentityVerity2(Map<Object, Object> paramsMap, RiskMessages.ResultCallback<String> result) {
        try {
            // Expects type and an IdentityParams map. A missing map throws NullPointerException at
            // params.get, and the catch reports that as an error.
            String type = (String) paramsMap.get("type");
            Map params = (Map) paramsMap.get("IdentityParams");
            String businessId = (String) params.get("businessId");
            String appName = (String) params.get("appName");
            String appAuthorityKey = (String) params.get("appAuthorityKey");
            String verifyToken = (String) params.get("verifyToken");

            // 组建json
            String json = " {\"IdentityParams\": { \"businessId\":" + JSONObject.quote(businessId)
                    + ",\"appName\":" + JSONObject.quote(appName)
                    + ",\"appAuthorityKey\":" + JSONObject.quote(appAuthorityKey)
                    + ", \"verifyToken\":" + JSONObject.quote(verifyToken)
                    + " }, \"type\": " + JSONObject.quote(String.valueOf(type)) + " }";

            // Each value in the JSON above goes through JSONObject.quote, so quotes and
            // backslashes inside it are escaped. A null type becomes the text null before quoting.
            IdentityVerityEngine.getInstance().checkIdentityVerity(activity, null, json, (code, message, resData, arg3, token) -> {
                        // The engine is released first, and the token is passed back whatever code
                        // the engine reports.
                        IdentityVerityEngine.getInstance().release();
                        result.success(token);
                    }
            );
        } catch (Exception e) {
            // On failure the engine is released and the exception goes back through the error
            // callback, which RiskApiSetup turns into an error map.
            e.printStackTrace();
            IdentityVerityEngine.getInstance().release();
            result.error(e);
        }

    }
}
