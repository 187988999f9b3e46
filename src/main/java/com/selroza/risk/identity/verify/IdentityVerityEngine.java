/*
 * Runs the identity check as a process-wide singleton that keeps the request parameters, session
 * id and callbacks on itself. checkIdentityVerity must run first: it validates the caller's JSON,
 * stores the parameters and a fresh session id, reports an "enter" event and opens the launcher
 * activity. routerByPolicyConfig takes a server policy config and opens a privacy or permission
 * screen. routerOnPermissionAuthed then picks face only, OCR only, or OCR followed by face. The
 * OCR and NFC readers are loaded by reflection and answer through dynamic proxies. Every outcome
 * reaches the caller's callback, either through callbackFinishSDK or forwarded directly from the
 * face engine.
 */
package com.selroza.risk.identity.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selroza.risk.identity.face.VerityFaceCallback;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.VerityFaceTrackerCallback;
import com.selroza.risk.identity.verify.ocr.NfcOcrHolder;
import com.selroza.risk.identity.verify.ocr.NfcOcrInvocationHandler;
import com.selroza.risk.identity.verify.ocr.OcrHolder;
import com.selroza.risk.identity.verify.ocr.OcrInvocationHandler;
import com.selroza.risk.identity.verify.activity.IdentityLauncherActivity;
import com.selroza.risk.identity.verify.activity.IdentityPermissionActivity;
import com.selroza.risk.identity.verify.activity.IdentityPrivacyAgrActivity;
import com.selroza.risk.identity.verify.activity.IdentityPrivacyAgrDialogActivity;
import com.selroza.risk.identity.verify.report.IdentityEventReporter;
import com.selroza.risk.identity.verify.bean.GetPolicyConfigReqParams;
import com.selroza.risk.identity.verify.bean.PolicyConfigForServer;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;
import com.selroza.risk.jdcn.security.FsSecurityChannelUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

/**
 * 身份核验内部引擎
 */
public class IdentityVerityEngine extends IdentityVerityAbstract implements IdentityConstantsImpl {

    private final static String TAG = "IdentityVerityEngine";
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private volatile static IdentityVerityEngine instance = null;

    public static IdentityVerityEngine getInstance() {
        if (instance == null) {
            synchronized (IdentityVerityEngine.class) {
                if (instance == null) {
                    instance = new IdentityVerityEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Log tag shared by this engine's error and debug logs.
     */
    public static String LOG_TAG = "identity_verify";

    /**
     * Private, so getInstance is the only way to get an engine.
     */
    private IdentityVerityEngine() {

    }

    /**
     * The callback is set first so that the validation failures below can reach the caller. Since
     * the setter ignores null, passing null keeps any callback from an earlier call.
     */
    public void checkIdentityVerity(final Context context, Bundle bundle, String checkIdentityJsonString, final IdentityVerityCallback identityVerityCallback) {
        setIdentityVerityCallback(identityVerityCallback);

        // At least a bundle or a non-empty JSON string is required; otherwise code 5 is returned
        // before any other work.
        if (bundle != null) {
        } else if (!TextUtils.isEmpty(checkIdentityJsonString)) {
        } else {
            //验证失败
            IdentityVerityEngine.getInstance().callbackFinishSDK(5, "参数不合法 ：checkIdentityJsonString == NULL ", "", new Bundle());
            return;
        }

        //设备安全检测
        FsSecurityChannelUtils.startSecurityChannel(context);

        // Stored on the singleton only after every check passes, so a rejected call leaves the
        // previous parameters in place.
        GetPolicyConfigReqParams getPolicyConfigReqParams = new GetPolicyConfigReqParams();

        // 仅处理 checkIdentityJsonString 入参，bundle 入参不做处理
        if (bundle == null) {
            //构建 checkIdentityJsonString
            try {
                // Malformed JSON throws here and ends in the outer catch with code 5.
                JSONObject checkIdentityJSONObject = new JSONObject(checkIdentityJsonString);
                // optJSONObject returns null when "IdentityParams" is missing, and the optString
                // call on it then throws. The outer catch turns that into code 5.
                JSONObject IdentityParams = checkIdentityJSONObject.optJSONObject("IdentityParams");
                //IdentityParams
                String businessId = IdentityParams.optString(PARAMS_KEY_businessId);
                String appName = IdentityParams.optString(PARAMS_KEY_appName);
                String appAuthorityKey = IdentityParams.optString(PARAMS_KEY_appAuthorityKey);
                String verifyToken = IdentityParams.optString(PARAMS_KEY_verifyToken);
                JSONObject extension = IdentityParams.optJSONObject(PARAMS_KEY_extension);
                // All four values must be non-empty; optString yields "" for a missing key, so a
                // missing key fails here too.
                if (!TextUtils.isEmpty(verifyToken) && !TextUtils.isEmpty(appAuthorityKey) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(businessId)) {

                } else {
                    //验证失败
                    IdentityVerityEngine.getInstance().callbackFinishSDK(5, "参数不合法 null", "", new Bundle());
                    return;
                }
                getPolicyConfigReqParams.setBusinessId(businessId);
                getPolicyConfigReqParams.setAppName(appName);
                getPolicyConfigReqParams.setAppAuthorityKey(appAuthorityKey);
                getPolicyConfigReqParams.setVerifyToken(verifyToken);
                // The timeout is optional and is checked only when the extension object exists and
                // holds a non-empty value.
                if (extension != null && !TextUtils.isEmpty(extension.optString(PARAMS_KEY_configRequestTimeout))) {
                    try {
                        // For example, "abc" fails to parse and is rejected by the catch below
                        // with code 5.
                        int configRequestTimeout = Integer.parseInt(extension.optString(PARAMS_KEY_configRequestTimeout));
                        // Accepts 1 through 60 inclusive, so "30" is kept while "0" or "61" is
                        // rejected with code 5.
                        if (configRequestTimeout > 0 && configRequestTimeout <= 60) {
                            GetPolicyConfigReqParams.Extension ex = new GetPolicyConfigReqParams.Extension();
                            ex.setConfigRequestTimeout(configRequestTimeout);
                            getPolicyConfigReqParams.setExtension(ex);
                        } else {
                            //验证失败
                            IdentityVerityEngine.getInstance().callbackFinishSDK(5, "参数不合法 configRequestTimeout 时间不合规", "", new Bundle());
                            return;
                        }
                    } catch (Exception e) {
                        //验证失败
                        IdentityVerityEngine.getInstance().callbackFinishSDK(5, "参数不合法 configRequestTimeout 解析异常", "", new Bundle());
                        e.printStackTrace();
                        return;
                    }
                }

                setPolicyConfigReqParams(getPolicyConfigReqParams);

                //初始化配置参数完成，产生 SessionId
                String sessionId = IdentityVerityEngine.getInstance().buildLocalSessionId();
                setSessionId(sessionId);

                // A failure to report is only logged and does not stop the launch.
                try {
                    //业务进入
                    JSONObject enterJSONObject = new JSONObject();
                    enterJSONObject.put("p_Code", "1");
                    IdentityEventReporter.report(context, "enter", enterJSONObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    JDCNLogUtils.e(IdentityVerityEngine.LOG_TAG, "checkIdentityVerity", e);
                }

                launcherRouter(context, getPolicyConfigReqParams);
            } catch (Exception e) {
                // Any exception in this block, including one thrown by starting the launcher, ends
                // with code 5.
                e.printStackTrace();
                JDCNLogUtils.e(IdentityVerityEngine.LOG_TAG, "checkIdentityVerity", e);
                //验证失败
                IdentityVerityEngine.getInstance().callbackFinishSDK(5, "参数不合法 ： 请检查入参", "", new Bundle());
                return;
            }
        }
    }

    /**
     * 欢迎页路由
     *
     * @param context
     * @param getPolicyConfigReqParams
     */
    private void launcherRouter(Context context, GetPolicyConfigReqParams getPolicyConfigReqParams) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The parameters travel to the launcher activity as a Serializable extra under the key
        // "GetPolicyConfigReqParams".
        bundle.putSerializable("GetPolicyConfigReqParams", getPolicyConfigReqParams);
        intent.putExtras(bundle);
        intent.setClass(context, IdentityLauncherActivity.class);
        context.startActivity(intent);
    }

    /**
     * 根据配置参数路由开启隐私协议页 和 权限页
     *
     * @param context
     * @param policyConfigForServer
     */
    public void routerByPolicyConfig(Context context, PolicyConfigForServer policyConfigForServer) {
        Intent intent = new Intent();
        intent.putExtra("policyConfigForServer", policyConfigForServer);
        //客户pin 记录
        try {
            // A null config or extra throws here. The exception is caught, the stored user id is
            // left as it was, and routing continues.
            IdentityVerityEngine.getInstance().getPolicyConfigReqParams().setUserId(policyConfigForServer.extra.userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //SDK开关               ---隐私协议页
        //授权开关、授权类型       ----> 权限 和隐私协议页
        if (policyConfigForServer != null && policyConfigForServer.verificationSdk != null && policyConfigForServer.verificationSdk.config != null) {
            if ("true".equals(policyConfigForServer.verificationSdk.config.privacy_authorization_flag)) {
                if ("1".equals(policyConfigForServer.verificationSdk.config.authentication_mode)) {
                    intent.setClass(context, IdentityPrivacyAgrActivity.class);
                } else {
                    if ("3".equals(policyConfigForServer.verificationSdk.config.authentication_mode)) {
                        intent.setClass(context, IdentityPrivacyAgrDialogActivity.class);
                    } else {
                        intent.setClass(context, IdentityPermissionActivity.class);
                    }

                }
            } else {
                intent.setClass(context, IdentityPermissionActivity.class);
            }
        } else {
            intent.setClass(context, IdentityPermissionActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * 权限申请后的路由
     *
     * @param context
     * @param policyConfigForServer
     */
    public void routerOnPermissionAuthed(Context context, PolicyConfigForServer policyConfigForServer) {

        // Reports "pass" with the user id and config version; if any of these fields is missing,
        // only the event is lost.
        try {
            //权限通过 进入身份核验
            JSONObject enterJSONObject = new JSONObject();

            enterJSONObject.put("pin", policyConfigForServer.extra.userId);
            enterJSONObject.put("p_Code", "applicate");
            enterJSONObject.put("config_ver", policyConfigForServer.allInOneVersion);
            IdentityEventReporter.report(context, "pass", enterJSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //SDK识别策略路由
        //1 一次FACE        --- 实人开始
        //2 一次OCR         --- 仅OCR识别
        //3 一次OCR+FACE    --- OCR识别 --->  FACE
        if ("1".equals(policyConfigForServer.verificationSdk.config.sdk_verification_strategy)) {

            //一次FACE     // --- 实人开始
            //authentication_mode  1 全屏 3 非全屏
            if ("1".equals(policyConfigForServer.verificationSdk.config.authentication_mode)) {
                IdentityVerityEngine.getInstance().toFaceCheck(context, null, policyConfigForServer);
            } else {
                if ("3".equals(policyConfigForServer.verificationSdk.config.authentication_mode)) {
                    IdentityVerityEngine.getInstance().toNonFullScreenFaceCheck(context, null, policyConfigForServer);
                } else {
                    String authentication_mode = "";
                    try {
                        // Guarded so that building the error message cannot itself throw.
                        authentication_mode = policyConfigForServer.verificationSdk.config.authentication_mode;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        //scene_error // scene参数错误
                        JSONObject enterJSONObject = new JSONObject();
                        IdentityEventReporter.report(context, "scene_error", enterJSONObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // String.valueOf turns a null mode into the text "null" in the message.
                    IdentityVerityEngine.getInstance().callbackFinishSDK(2, "参数不合法 ：authentication_mode = " + String.valueOf(authentication_mode), IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());

                }
            }
        } else if ("2".equals(policyConfigForServer.verificationSdk.config.sdk_verification_strategy)) {
            //一次OCR         --- 仅OCR识别

            Bundle bundle = new Bundle();
            // Strategy 2 hands the stored request values, the user id, the serialized config and
            // the session id to the OCR module in one Bundle.
            bundle.putString("businessId", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getBusinessId());
            bundle.putString("appName", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppName());
            bundle.putString("appAuthorityKey", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppAuthorityKey());
            bundle.putString("verifyToken", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken());

            //绑定用户唯一标识Pin
            bundle.putString("pin", policyConfigForServer.extra.userId);
            String trackLogId = "verification_sdk";
            bundle.putString("trackLogId", trackLogId);
            //  当前版本
            String versionName = "2.0.00";
            bundle.putString("versionName", versionName);

            // The whole policy config is sent as JSON under "server_data".
            String serverDataJson = FsGsonUtil.toJsonString(policyConfigForServer);
            bundle.putString("server_data", serverDataJson);

            bundle.putString("identitySDKUUID", IdentityVerityEngine.getInstance().getSessionId());

            // The result comes back through the holder callback set in requestOcr, which ends the
            // flow without a face step.
            requestOcr(context, bundle, policyConfigForServer);
        } else if ("3".equals(policyConfigForServer.verificationSdk.config.sdk_verification_strategy)) {
            //一次OCR+FACE        --- OCR识别 --->  FACE

            Bundle bundle = new Bundle();
            // Same Bundle as strategy 2; this time the OCR result callback moves on to the face
            // check.
            bundle.putString("businessId", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getBusinessId());
            bundle.putString("appName", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppName());
            bundle.putString("appAuthorityKey", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppAuthorityKey());
            bundle.putString("verifyToken", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken());

            //绑定用户唯一标识Pin
            bundle.putString("pin", policyConfigForServer.extra.userId);
            String trackLogId = "verification_sdk";
            bundle.putString("trackLogId", trackLogId);
            //  当前版本
            String versionName = "2.0.00";
            bundle.putString("versionName", versionName);

            String serverDataJson = FsGsonUtil.toJsonString(policyConfigForServer);
            bundle.putString("server_data", serverDataJson);

            bundle.putString("identitySDKUUID", IdentityVerityEngine.getInstance().getSessionId());

            requestOcr(context, bundle, policyConfigForServer);
        } else {
            // Despite its name, this variable holds the strategy value, which appears in the
            // code-5 message.
            String authentication_mode = "";
            try {
                authentication_mode = policyConfigForServer.verificationSdk.config.sdk_verification_strategy;
            } catch (Exception e) {
                e.printStackTrace();
            }
            IdentityVerityEngine.getInstance().callbackFinishSDK(5, "参数不合法 ：sdk_verification_strategy = " + String.valueOf(authentication_mode), IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
        }
    }

    /**
     * 执行人脸核验
     *
     * @param context
     * @param bundle
     * @param policyConfigForServer
     */
    public void toFaceCheck(Context context, Bundle bundle, PolicyConfigForServer policyConfigForServer) {

        // The bundle argument is null for strategy 1 and holds the OCR result when called from
        // ocrReturnFace.
        Bundle returnBundle = new Bundle();
        returnBundle.putString("businessId", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getBusinessId());
        returnBundle.putString("appName", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppName());
        returnBundle.putString("appAuthorityKey", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppAuthorityKey());
        returnBundle.putString("verifyToken", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken());

        //绑定用户唯一标识Pin
        returnBundle.putString("pin", policyConfigForServer.extra.userId);

        // The full config JSON is also written to the debug log.
        String serverDataJson = FsGsonUtil.toJsonString(policyConfigForServer);
        JDCNLogUtils.d("server_data_json", serverDataJson);
        returnBundle.putString("server_data", serverDataJson);
        returnBundle.putString("identitySDKUUID", IdentityVerityEngine.getInstance().getSessionId());

        String trackLogId = "verification_sdk";
        returnBundle.putString("trackLogId", trackLogId);
        //  当前版本
        String versionName = "2.0.00";
        returnBundle.putString("versionName", versionName);

        // The face result goes straight to the caller's callback with the face engine's own JSON,
        // not through callbackFinishSDK. The callback is looked up when the result arrives, so
        // calling release() first drops the result.
        VerityFaceEngine.getInstance().openCheckFace(context, returnBundle, bundle,
                new VerityFaceCallback() {
                    @Override
                    public void onVerifyResult(int returnCode, String msg, String token, Bundle resultBundle, String jsonStr) {
                        if (IdentityVerityEngine.getInstance().getIdentityVerityCallback() != null) {
                            IdentityVerityEngine.getInstance().getIdentityVerityCallback().onVerifyResult(returnCode, msg, token, resultBundle, jsonStr);
                        }
                    }
                });
    }

    /**
     * 执行非全屏人脸核验
     *
     * @param context
     * @param bundle
     * @param policyConfigForServer
     */
    public void toNonFullScreenFaceCheck(Context context, Bundle bundle, PolicyConfigForServer policyConfigForServer) {

        // Builds the same Bundle as toFaceCheck but opens the non-full-screen face view.
        Bundle returnBundle = new Bundle();
        returnBundle.putString("businessId", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getBusinessId());
        returnBundle.putString("appName", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppName());
        returnBundle.putString("appAuthorityKey", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppAuthorityKey());
        returnBundle.putString("verifyToken", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken());

        //绑定用户唯一标识Pin
        returnBundle.putString("pin", policyConfigForServer.extra.userId);

        String serverDataJson = FsGsonUtil.toJsonString(policyConfigForServer);
        JDCNLogUtils.d("server_data_json", serverDataJson);
        returnBundle.putString("server_data", serverDataJson);
        returnBundle.putString("identitySDKUUID", IdentityVerityEngine.getInstance().getSessionId());

        String trackLogId = "verification_sdk";
        returnBundle.putString("trackLogId", trackLogId);
        //  当前版本
        String versionName = "2.0.00";
        returnBundle.putString("versionName", versionName);

        // Results are forwarded the same way as in toFaceCheck.
        VerityFaceEngine.getInstance().openNonFullFaceScreen(context, returnBundle, bundle,
                new VerityFaceCallback() {
                    @Override
                    public void onVerifyResult(int returnCode, String msg, String token, Bundle resultBundle, String jsonStr) {
                        if (IdentityVerityEngine.getInstance().getIdentityVerityCallback() != null) {
                            IdentityVerityEngine.getInstance().getIdentityVerityCallback().onVerifyResult(returnCode, msg, token, resultBundle, jsonStr);
                        }
                    }
                });
    }

    /**
     * Both branches attach the result callback to the holder before launching, so that the proxy
     * handler has somewhere to deliver. The strategy is read again when the result arrives; a
     * value other than "2" or "3" means the result is ignored.
     */
    private void requestOcr(final Context context, Bundle bundle, final PolicyConfigForServer policyConfigForServer) {

        // The boolean flag picks the NFC reader over camera OCR. Both paths load their modules by
        // class name, so either may be absent at runtime. Any reflection failure is printed and
        // ends the flow with code 5.
        if (policyConfigForServer.verificationSdk.config.sdk_idcard_nfc_flag) {
            NfcOcrHolder nfcOcrHolder = NfcOcrHolder.obtain();
            nfcOcrHolder.callback = new NfcOcrHolder.NfcOcrCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    // 策略2 ，直接返回，不用执行人脸
                    // 策略3 ，启动人脸
                    if ("2".equals(policyConfigForServer.verificationSdk.config.sdk_verification_strategy)) {
                        onlyOCRReturn(context, bundle);
                    } else {
                        if ("3".equals(policyConfigForServer.verificationSdk.config.sdk_verification_strategy)) {
                            ocrReturnFace(context, bundle, policyConfigForServer);
                        }
                    }
                }
            };
            boolean launched = false;
            try {
                // Step 1 获取参数
                Class<?> aClass = Class.forName("com.jd.aips.idcardnfc.entity.IdCardNfcParams");
                // The module's callback interface is created below as a Proxy whose handler wraps
                // the holder, so that no compile-time type from the module is needed.
                Object idCardNfcParams = aClass.getConstructor(Bundle.class).newInstance(bundle);

                // Step 2 创建动态代理InvocationHandler
                NfcOcrInvocationHandler idCardNfcInvocationHandler = new NfcOcrInvocationHandler(nfcOcrHolder);

                // Step 3 获取身份OCR Class
                Class<?> idCardOcrClass = Class.forName("com.jd.aips.idcardnfc.IdCardNfcEngine");

                // Step 3 获取身份OCR回调接口
                Class<?> idCardOcrCallbackClass = Class.forName("com.jd.aips.idcardnfc.IdCardNfcCallback");

                // Step 4 获取动态代理
                Object idCardNfcCallback = Proxy.newProxyInstance(context.getClassLoader(),
                        new Class<?>[]{idCardOcrCallbackClass}, idCardNfcInvocationHandler);

                // Step 5 获取调用方法
                Method method = idCardOcrClass.getMethod(
                        "launch", Context.class, aClass, idCardOcrCallbackClass);

                // Step 6 调用进入身份识别方法
                method.invoke(null, context, idCardNfcParams, idCardNfcCallback);
                // Set only after invoke returns normally, so an exception thrown inside the
                // module's launch also counts as a failed start.
                launched = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!launched) {
                IdentityVerityEngine.getInstance().callbackFinishSDK(5, "NFC模块启动失败", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            }
        } else {
            // Camera OCR branch, built through the module's params builder.
            OcrHolder ocrHolder = OcrHolder.obtain();
            ocrHolder.callback = new OcrHolder.OcrCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    // 策略2 ，直接返回，不用执行人脸
                    // 策略3 ，启动人脸

                    if ("2".equals(policyConfigForServer.verificationSdk.config.sdk_verification_strategy)) {
                        onlyOCRReturn(context, bundle);
                    } else {
                        if ("3".equals(policyConfigForServer.verificationSdk.config.sdk_verification_strategy)) {
                            ocrReturnFace(context, bundle, policyConfigForServer);
                        }
                    }
                }
            };

            boolean launched = false;
            try {
                // Step 1 获取参数
                Class<?> aClass = Class.forName("com.jd.idcard.entity.IDCardParams");
                // The "$" form is the binary name of the nested Builder class, which Class.forName
                // requires.
                Class<?> builderClass = Class.forName("com.jd.idcard.entity.IDCardParams$Builder");
                Object builder = builderClass.getConstructor(Bundle.class).newInstance(bundle);
                // 关闭结果页与引导页
                boolean test = false;
                // getDeclaredMethod finds only methods declared on the builder class itself, not
                // inherited ones.
                Method setShowResultPage = builderClass.getDeclaredMethod("setShowResultPage", boolean.class);
                Method setShowGuidePage = builderClass.getDeclaredMethod("setShowGuidePage", boolean.class);
                Method build = builderClass.getDeclaredMethod("build");
                // Passing false turns off both the result page and the guide page.
                setShowResultPage.invoke(builder, test);
                setShowGuidePage.invoke(builder, test);
                // The built params object, named device here, is the second argument of
                // ocrRegisterSDK.
                Object device = build.invoke(builder);

                // Step 2 创建动态代理InvocationHandler
                OcrInvocationHandler ocrInvocationHandler = new OcrInvocationHandler(ocrHolder);

                // Step 3 获取身份OCR Class
                Class<?> idCardOcrClass = Class.forName("com.jd.idcard.IDUtil");

                // Step 3 获取身份OCR接口 如com.jd.idcard.media.JDIDCardCallback
                Class<?> idCardOcrCallbackClass = Class.forName("com.jd.idcard.media.JDIDCardCallback");


                // Step 4 获取动态代理
                Object idCardOcrCallback = Proxy.newProxyInstance(context.getClassLoader(),
                        new Class<?>[]{idCardOcrCallbackClass}, ocrInvocationHandler);

                // Step 5 获取调用方法
                Method method = idCardOcrClass.getMethod(
                        "ocrRegisterSDK", Context.class, aClass,
                        idCardOcrCallbackClass);


                // Step 6 调用进入身份识别方法
                method.invoke(null, context,
                        device, idCardOcrCallback);
                // As in the NFC branch, only a normal return counts as a start.
                launched = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!launched) {
                IdentityVerityEngine.getInstance().callbackFinishSDK(5, "OCR模块启动失败", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            }

        }
    }

    /**
     * Bundle.getInt returns 0 for a missing "code", so a result without a code is treated as
     * success.
     */
    private void onlyOCRReturn(Context context, Bundle bundle) {
        String token = bundle.getString("token");
        int retry_count = bundle.getInt("retry_count");
        String msg = bundle.getString("msg");
        int code = bundle.getInt("code");

        if (code == 0) {
            // Success reports the caller's original verify token, not the OCR token, and an empty
            // Bundle.
            IdentityVerityEngine.getInstance().callbackFinishSDK(0, msg, IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            try {
                //成功 结束通过identity_finish
                JSONObject enterJSONObject = new JSONObject();
                enterJSONObject.put("p_Code", "verify");
                // The "allpass" event is sent after the caller has been notified.
                IdentityEventReporter.report(context, "allpass", enterJSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A failure passes the OCR module's own code and message through unchanged.
            IdentityVerityEngine.getInstance().callbackFinishSDK(code, msg, IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            try {
                //rejectcode 非0 失败 结束通过identity_finish
                JSONObject enterJSONObject = new JSONObject();
                enterJSONObject.put("sdkCode", code);
                enterJSONObject.put("p_Code", "verify");
                IdentityEventReporter.report(context, "allreject", enterJSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the OCR result for strategy 3: on success it starts the face check, and on failure
     * it ends the flow with the OCR code.
     */
    private void ocrReturnFace(Context context, Bundle bundle, PolicyConfigForServer policyConfigForServer) {
        String token = bundle.getString("token");
        int retry_count = bundle.getInt("retry_count");
        String msg = bundle.getString("msg");
        int code = bundle.getInt("code");
        "idcardCallback code =  ".concat(String.valueOf(code));

        if (code == 0) {
            // 剩余重试次数 = 配置重试次数 - OCR 已用重试次数
            String setting_sdk_verification_retry_count = policyConfigForServer.verificationSdk.config.sdk_verification_retry_count;
            int total_sdk_verification_retry_count = Integer.parseInt(setting_sdk_verification_retry_count);
            int total_sdk_verification_retry_count_tmp = total_sdk_verification_retry_count - retry_count;
            if (total_sdk_verification_retry_count_tmp < 0) {
                String msg_tmp = "身份证参数错误 totalRetryCount : " + total_sdk_verification_retry_count_tmp + "---ocr retry_count : " + retry_count;
            }
            // Written back into the shared config object, so the face step sees the reduced count
            // when it serializes "server_data".
            policyConfigForServer.verificationSdk.config.sdk_verification_retry_count = String.valueOf(total_sdk_verification_retry_count_tmp);
            // The OCR token is kept on the request parameters while the face check runs.
            IdentityVerityEngine.getInstance().getPolicyConfigReqParams().setIdCardToken(token);
            // The OCR result Bundle becomes the face engine's second Bundle.
            IdentityVerityEngine.getInstance().toFaceCheck(context, bundle, policyConfigForServer);
        } else {
            // OCR failure ends the flow here without a face step.
            IdentityVerityEngine.getInstance().callbackFinishSDK(code, msg, IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            try {
                //rejectcode -- ocr 失败 结束通过identity_finish
                JSONObject enterJSONObject = new JSONObject();
                enterJSONObject.put("p_Code", "verify");
                enterJSONObject.put("sdkCode", code);
                IdentityEventReporter.report(context, "allreject", enterJSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 释放实例
     */
    public void release() {
        //移除callback
        if (IdentityVerityEngine.getInstance().getIdentityVerityCallback() != null) {
            // The face engine is released only when a result callback is set. The field is cleared
            // directly because the setter ignores null.
            VerityFaceEngine.getInstance().release();
            identityVerityCallback = null;
        }

        JDCNLogUtils.d(IdentityVerityEngine.LOG_TAG, "IdentityVerifyEngine.release");
    }

    /**
     * 设置 tracker
     */
    public void setTracker(IdentityTrackerCallback identityTrackerCallback) {
        // A null tracker is ignored. Otherwise a face tracker is installed that sends face engine
        // events through callbackBuildTracker to this tracker.
        if (identityTrackerCallback != null) {
            IdentityVerityEngine.getInstance().setIdentityTrackerCallback(identityTrackerCallback);
            VerityFaceEngine.getInstance().setVerityFaceTracker(new VerityFaceTrackerCallback() {
                @Override
                public void logEvent(String trackId, Bundle result) {
                    IdentityVerityEngine.getInstance().callbackBuildTracker(trackId, result);
                }
            });
        }
    }

    public void releaseTracker() {
        //移除callback
        if (IdentityVerityEngine.getInstance().getIdentityTrackerCallback() != null) {
            // Cleared directly because the setter ignores null.
            identityTrackerCallback = null;
        }
        // The face engine's tracker is released even when no tracker was set here.
        VerityFaceEngine.getInstance().releaseTracker();
    }

}
