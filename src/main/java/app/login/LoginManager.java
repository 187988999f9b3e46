/*
 * Bridges Flutter method calls to the WJLoginHelper login SDK for password, SMS, history-phone,
 * third-party-app, bind-token and WeChat-style sign-in. Each public entry point stores the
 * caller's MethodChannel.Result in resultCallback, then starts a chain of SDK calls: a captcha
 * session, an optional slider verify, and then the login request. Shared callback and
 * fail-processor objects turn each SDK outcome into result.success or result.error, using short
 * string codes such as "0" to "6". init2 must run before any login call, because it builds
 * loginHelper and sets appId. Fields such as phoneNumber, password, verifySid and resultCallback
 * carry state between the async steps, so a newer call replaces the Result that earlier pending
 * steps will answer.
 */
package app.login;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.verify.ShowCapWithCancelCallback;
import com.jd.verify.Verify;
import com.jd.verify.VerifyPrivacyInfoProxy;
import com.jd.verify.model.IninVerifyInfo;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.IPrivacyCheck;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login.config.WxConfig;
import app.ui.dialog.PromptDialog;
import app.login.helper.LoginClientFactory;
import app.login.helper.LoginStatHelper;
import app.login.helper.LoginTrackHelper;
import app.login.helper.SafeCheckHelper;
import app.login.helper.WxAuthHelper;

import io.flutter.plugin.common.MethodChannel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.PhoneLoginFailProcessor;
import jd.wjlogin_sdk.common.listener.UnionLoginFailProcessor;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.WXTokenInfo;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final String TAG = "JDLLoginManager";
    private static final String EMPTY = "";
    public static final String ACTION_LOGIN_RECEIVER = "com.jdlogistic.wjloginclient.jdloginreceiver";
    public static final String JD_APP_THIRD_PARTY_LOGIN_URL = "jdlogin.openapp.jdlogisticmobile://virtual?action=thirdPartyLogin";
    public static final String SAFE_CHECK_URL = "jdlogin.safecheck.jdmobile://communication";

    /**
     * Static, so it is shared by every LoginManager. clearHandler drops its pending messages and
     * nulls it after any outcome of bindAccountCallback.
     */
    public static LoginHandler handler;
    private Application application;
    private Context context;
    private WJLoginHelper loginHelper;
    private Verify verify;
    private String phoneNumber;
    private String password;
    private String smsCode;
    private String verifySid;
    private MethodChannel.Result resultCallback;
    private IWXAPI wxApi;
    private String scheme;
    private String uuid;
    /**
     * Static so that registerLoginReceiver can tell across instances whether a receiver is already
     * registered; unregisterLoginReceiver resets it to null.
     */
    private static BroadcastReceiver loginReceiver;
    /**
     * Written by loginReceiver and read by loginWithToken. It is cleared only after a successful
     * token login.
     */
    private static String thirdToken;
    /**
     * init2 narrows the int app id to a short, so values above 32767 wrap; for example, 40000 is
     * stored as -25536.
     */
    private short appId;
    private String wxAppId;
    private String userName;
    /**
     * A value of -1 means no auth request has been sent yet. requestWxAuth uses it to throttle
     * repeated requests.
     */
    private long lastWxRequestTime = -1;

    public LoginManager(Context context, Application application) {
        this.context = context;
        this.application = application;
    }

    /**
     * Runs on the thread whose Looper it was created with. Bundles that carry "token" or
     * "safe_token" are turned into bind-account or H5-return logins.
     */
    public static class LoginHandler extends Handler {

        /**
         * Weak, so a queued message does not keep the manager alive. handleMessage reads it
         * without a null check.
         */
        public WeakReference<LoginManager> contextRef;

        public LoginHandler(LoginManager context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginManager manager = contextRef.get();
            Bundle bundle = msg.getData();
            String token = bundle.getString("token");
            String safeToken = bundle.getString("safe_token");
            String sbLog = "handleMessage token = " + token + " safe_token = " + safeToken;

            // If a message has neither key, it is ignored and no SDK call is made.
            if (TextUtils.isEmpty(token) && TextUtils.isEmpty(safeToken)) {
                return;
            }

            //token 用于账号绑定登录
            if (!TextUtils.isEmpty(token)) {
                // When both keys are present, token takes precedence and safe_token is ignored.
                // Both branches report through bindAccountCallback, which clears this handler
                // afterwards.
                manager.loginHelper.bindAccountLogin(token, manager.bindAccountCallback);
            } else if (!TextUtils.isEmpty(safeToken)) {
                manager.loginHelper.h5BackToApp(safeToken, manager.bindAccountCallback);
            }
        }
    }

    /* ------------工具方法------------- */

    private void registerLoginReceiver() {
        // Idempotent: a second call while a receiver exists does nothing, so repeated JD-app
        // logins do not stack receivers.
        if (loginReceiver != null) {
            return;
        }

        // Receives the result broadcast of the third-party-app login. A non-empty "thirdToken"
        // extra starts loginWithToken; a missing or empty one answers the pending call with error
        // code "jdResponseReceiver".
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                thirdToken = intent.getStringExtra("thirdToken");
                if (!TextUtils.isEmpty(thirdToken)) {
                    loginWithToken();
                } else {
                    if (resultCallback != null) {
                        try {
                            resultCallback.error("jdResponseReceiver", "授权登录失败", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOGIN_RECEIVER);
        // LocalBroadcastManager delivers only broadcasts sent inside this process with the
        // ACTION_LOGIN_RECEIVER action.
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Must run before any captcha flow, because the onFail branches of the captcha requests call
     * verify.init on this field. It is re-run on every password login and SMS request.
     */
    private void initVerify() {
        verify = Verify.getInstance();
        verify.setLoading(false);
        // Gives the verify SDK device details from BaseInfo. Latitude and longitude are reported
        // as empty strings.
        verify.setPrivacyInfoProxy(new VerifyPrivacyInfoProxy() {
            @Override
            public String getPrivacyAndroidId() {
                return BaseInfo.getAndroidId();
            }

            @Override
            public String getPrivacyDeviceBrand() {
                return BaseInfo.getDeviceBrand();
            }

            @Override
            public String getPrivacyLatitude() {
                return "";
            }

            @Override
            public String getPrivacyLongitude() {
                return "";
            }

            @Override
            public String getPrivacyDeviceModel() {
                return BaseInfo.getDeviceModel();
            }

            @Override
            public String getPrivacyScreen() {
                // Height first, then width; for example, a 1080x1920 portrait screen gives
                // "1920*1080".
                return BaseInfo.getScreenHeight() + "*" + BaseInfo.getScreenWidth();
            }

            @Override
            public String getPrivateOSRelease() {
                return BaseInfo.getAndroidVersion();
            }
        });
    }

    private void freeVerify() {
        if (verify != null) {
            verify.free();
        }
    }

    /**
     * Removes every queued callback and message (a null token matches all of them) before dropping
     * the static reference.
     */
    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 获取帐号验证码
     */
    private void requestCaptchaForAccountLogin() {
        // Requests a captcha session for userName. If the SDK answers onSuccess, no captcha is
        // needed and the login goes straight out with an empty sid and verify token. If it answers
        // onFail, the slider verify is shown first and accountVerifyCallback continues the login.
        JSONObject captchaExt = new JSONObject();
        try {
            captchaExt.put("loginName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginHelper.getCaptchaSid(4, captchaExt, new OnCommonCallback() {
            @Override
            public void onError(ErrorResult errorResult) {
                handleErrorResult(errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                // The session id comes from the fail result's strVal. If the result or the value
                // is missing, an empty string is passed to verify.init.
                verifySid = (failResult != null && failResult.getStrVal() != null) ? failResult.getStrVal() : "";
                verify.init(verifySid, context, uuid, userName, accountVerifyCallback);
            }

            @Override
            public void onSuccess() {
                loginHelper.JDLoginWithPasswordNew(userName, password, "", "", accountLoginCallback);
            }
        });
    }

    /**
     * Answers verify failures with code "2". If the message is null or empty, a generic error text
     * is used instead.
     */
    private void reportVerifyFail(String msg) {
        if (resultCallback != null) {
            try {
                resultCallback.error("2", TextUtils.isEmpty(msg) ? "矮油，程序出错了！" : msg, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives slider-verify outcomes for the password login. On success, the login is retried
     * with the stored verifySid and the verify token vt.
     */
    private ShowCapWithCancelCallback accountVerifyCallback = new ShowCapWithCancelCallback() {
        @Override
        public void onSuccess(IninVerifyInfo ininVerifyInfo) {
            loginHelper.JDLoginWithPasswordNew(userName, password, verifySid, ininVerifyInfo.getVt(), accountLoginCallback);
        }

        @Override
        public void invalidSessiongId() {
            // The SDK reports the session id as invalid, so a fresh captcha session is requested.
            // That request can lead back into this callback.
            requestCaptchaForAccountLogin();
        }

        @Override
        public void onFail(String s) {
            String sbLog = "accountLoginVerifyCallback onFail " + s;
            reportVerifyFail(s);
        }

        @Override
        public void showCap() {
        }

        @Override
        public void loadFail() {
            reportVerifyFail(null);
        }

        @Override
        public void showButton(int i) {
            String sbLog = "accountLoginVerifyCallback showButton type = " + i;
        }

        @Override
        public void onSSLError() {
        }

        @Override
        public void onDialogCancel() {
            // Cancelling the verify dialog answers the caller with code "2" and a cancel message.
            if (resultCallback != null) {
                try {
                    resultCallback.error("2", "您取消了安全验证", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Reads appId, so init2 sets appId before it calls this. The screen string uses the same
     * height*width format as the verify proxy.
     */
    private ClientInfo buildClientInfo() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setDwAppID(appId);
        clientInfo.setAppName(BaseInfo.getAppName());
        clientInfo.setDwGetSig(1);
        clientInfo.setDeviceBrand(BaseInfo.getDeviceBrand());
        clientInfo.setDeviceModel(BaseInfo.getDeviceModel());
        clientInfo.setDeviceName(BaseInfo.getDeviceName());
        clientInfo.setOsVer(BaseInfo.getAndroidVersion());
        clientInfo.setFristInstallTime(BaseInfo.getAppFirstInstallTime());
        clientInfo.setLastUpdateTime(BaseInfo.getAppLastUpdateTime());
        clientInfo.setScreen(BaseInfo.getScreenHeight() + "*" + BaseInfo.getScreenWidth());
        return clientInfo;
    }

    /**
     * 校验验证码
     */
    private void checkSmsCodeLogin() {
        // Submits the stored phoneNumber and smsCode. This callback's own onFail does nothing;
        // failures are answered through phoneFailProcessor, which is passed to the constructor.
        loginHelper.checkMsgCodeForPhoneNumLogin4JD(phoneNumber, smsCode, "", new OnLoginCallback(phoneFailProcessor) {

            @Override
            public void onSuccess() {
                if (resultCallback != null) {
                    try {
                        resultCallback.success(null);
                        // The verify instance is freed only after a successful answer, and only
                        // when a caller is waiting.
                        freeVerify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                handleErrorResult(errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {

            }
        });
    }

    private void checkPhoneHistoryLogin(String phone, String historyName) {
        // Logs in with a phone number and a past recipient name. Failures go through
        // phoneFailProcessor, just as in the SMS login.
        loginHelper.checkHistory4JDPhoneNumLoginNew(phone, "", historyName, new OnLoginCallback(phoneFailProcessor) {
            @Override
            public void onError(ErrorResult errorResult) {
                handleErrorResult(errorResult);
            }

            @Override
            public void onSuccess() {
                if (resultCallback != null) {
                    try {
                        resultCallback.success(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(FailResult failResult) {

            }
        });
    }

    /**
     * Transport or SDK errors are answered with code "1". A null errorResult produces no answer at
     * all.
     */
    private void handleErrorResult(ErrorResult errorResult) {
        if (errorResult != null) {
            String sbLog = "ErrorResult ErrorCode " + errorResult.getErrorCode();

            String errorMsg = "矮油，程序出错了！";
            if (errorResult.getErrorMsg() != null) {
                errorMsg = errorResult.getErrorMsg();
            }

            if (resultCallback != null) {
                try {
                    resultCallback.error("1", errorMsg, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Business failures are answered with code "2", using the server message or a generic
     * fallback.
     */
    private void handleFailResultMessage(FailResult failResult) {
        if (failResult != null) {
            String sbLog1 = "FailResult ReplyCode " + failResult.getReplyCode();

            String errorMsg = "矮油，程序出错了！";
            if (failResult.getMessage() != null) {
                errorMsg = failResult.getMessage();
            }

            if (resultCallback != null) {
                try {
                    resultCallback.error("2", errorMsg, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used when the server asks the user to continue in a web page. The caller gets code "5" with
     * token, url, msg and toURL. Nothing is sent if either failResult or its JumpResult is null.
     */
    private void handleJumpFailResult(FailResult failResult) {
        if (failResult != null) {
            String sbLog1 = "FailResult ReplyCode " + failResult.getReplyCode();
            JumpResult jumpResult = failResult.getJumpResult();
            if (jumpResult != null) {
                String token = jumpResult.getToken();
                String url = jumpResult.getUrl();
                if (resultCallback != null) {
                    try {
                        Map<String, Object> valueMap = new HashMap<>();
                        valueMap.put("token", token);
                        valueMap.put("url", url);
                        valueMap.put("msg", failResult.getMessage());
                        // For example, url "u", appId 100 and token "t" give
                        // "u?appid=100&token=t&returnurl=" followed by the safe-check scheme.
                        valueMap.put("toURL", buildJumpUrl(url, token));
                        resultCallback.error("5", failResult.getMessage(), valueMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                onJumpUrl(buildJumpUrl(url, token));
            }
        }
    }

    /**
     * Failure routing for password login. The two send-message cases go to handleJumpFailResult;
     * every other case here answers with code "2".
     */
    private LoginFailProcessor accountFailProcessor = new LoginFailProcessor() {
        @Override
        public void onSendMsg(FailResult failResult) {
            handleJumpFailResult(failResult);
        }

        @Override
        public void onSendMsgWithoutDialog(FailResult failResult) {
            handleJumpFailResult(failResult);
        }

        @Override
        public void accountNotExist(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handle0x8(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void getBackPassword(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handle0x6a(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handle0x64(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handleBetween0x77And0x7a(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handleBetween0x7bAnd0x7e(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void onCommonHandler(FailResult failResult) {
            handleFailResultMessage(failResult);
        }
    };

    /**
     * Result of the password login, whether or not a captcha was needed. Failures are answered
     * through accountFailProcessor; onFail itself only builds a log string.
     */
    private OnLoginCallback accountLoginCallback = new OnLoginCallback(accountFailProcessor) {

        @Override
        public void beforeHandleResult() {

        }

        @Override
        public void onSuccess() {
            if (resultCallback != null) {
                try {
                    resultCallback.success(null);
                    freeVerify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(FailResult failResult) {
            String sbLog = "accountLoginCallback  onFail ReplyCode = " + failResult.getReplyCode();
        }

        @Override
        public void onError(ErrorResult errorResult) {
            handleErrorResult(errorResult);
        }
    };

    private void requestWxAuth() {
        long time = System.currentTimeMillis();
        // Throttles to one request per 2000 ms. For example, if the last request was at 10000 ms,
        // a call at 11500 is ignored silently and a call at 12500 is sent.
        if (lastWxRequestTime < 0 || (time - lastWxRequestTime) > 2000) {
            if (!isWxSupported()) {
                try {
                    // The unsupported-client case answers with code "checkWX". It returns before
                    // lastWxRequestTime is updated, so the throttle does not apply to the next
                    // attempt.
                    resultCallback.error("checkWX", "抱歉，您尚未安装微信或者微信版本过低", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            final SendAuth.Req req = new SendAuth.Req();
            // The requested scope and the state "jdlogin" are sent with the request. The state
            // comes back to the WxAuthHelper listener with the auth code.
            req.scope = "snsapi_userinfo";
            req.state = "jdlogin";
            wxApi.sendReq(req);

            lastWxRequestTime = time;
        }
    }

    /**
     * 设置密码
     */
    private void submitPhonePassword() {
        // Sets a password for the stored phone number and logs in. The password is passed exactly
        // as the caller gave it.
        loginHelper.setPasswordForPhoneNumLogin4JD(phoneNumber, password, "", new OnCommonCallback() {
            @Override
            public void beforeHandleResult() {
            }

            @Override
            public void onError(ErrorResult errorResult) {
                handleErrorResult(errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                // Reply codes from -128 to -113 inclusive go to the jump-page handler. For
                // example, -120 gives code "5", while -112 or 0 gives code "2".
                if ((-128 <= failResult.getReplyCode()) && (-113 >= failResult.getReplyCode())) {
                    handleJumpFailResult(failResult);
                } else {
                    handleFailResultMessage(failResult);
                }
            }

            @Override
            public void onSuccess() {
                if (resultCallback != null) {
                    try {
                        resultCallback.success(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void onJumpUrl(String url) {
    }

    /**
     * Formats positional arguments, so appId, a short, prints as a plain decimal number.
     */
    private String buildJumpUrl(String url, String token) {
        String jumpUrl = String.format("%1$s?appid=%2$s&token=%3$s&returnurl=%4$s", url, appId, token,
                "jdlogin.safecheck.jdmobile://communication");
        return jumpUrl;
    }

    /**
     * 启动微信登录
     */
    private void startWxLogin() {

        // Does nothing when wxAppId is empty: no client is created and no listener is installed.
        if (!TextUtils.isEmpty(wxAppId)) {
            // WxConfig.appId is static, so every reader of it sees the last id set by any
            // instance.
            WxConfig.appId = wxAppId;

            // The client is created and registered only once per manager; isWxSupported can also
            // create it.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
                wxApi.registerApp(wxAppId);
            }

            // context is cast to Activity, so this manager must be built with an Activity context,
            // or a ClassCastException is thrown here. An auth code from the listener leads into
            // wxLogin.
            WxAuthHelper.setListener(new WxAuthHelper.WxLoginListener() {
                @Override
                public void onSuccess(String code, String state) {
                    String sbLog = "OnWXLoginResponseListener  OnWXLoginResponse code:" + code + " state:" + state;
                    wxLogin(code);

                }

                @Override
                public void onError(int code) {
                    String sbLog = "OnWXLoginResponseListener  OnWXLoginResponse " + code;

                    handleWxError(code);

                }
            }, (Activity) context);
        }
    }

    /**
     * Maps the auth result code to a caller answer. The code itself becomes the error code string;
     * for example, -3 becomes "-3" with the network-failure message.
     */
    private void handleWxError(int code) {
        String msg;
        switch (code) {
            case -5:
                msg = "抱歉，您尚未安装微信或者微信版本过低";
                try {
                    resultCallback.error(code + "", msg, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case -4://授权拒绝
            // Rejected and cancelled auth both return without answering the pending caller.
            case -2://取消授权
                return;
            case -3://登录失败
                msg = "\n登录失败！\n\n由于网络原因，您此次登录失败\n";
                break;
            default:
                msg = "登录失败！";
                break;
        }
        if (resultCallback != null) {
            try {
                resultCallback.error(code + "", msg, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录
     *
     * @param code
     */
    private void wxLogin(String code) {
        // Wraps the auth code in a WXTokenInfo and logs in through unionLoginCallback. If an
        // exception is thrown here, it is printed and no answer is sent.
        try {
            WXTokenInfo wxTokenInfo = new WXTokenInfo();
            wxTokenInfo.setCode(code);
            loginHelper.wxLogin(wxTokenInfo, unionLoginCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信登录的回调
     */

    private OnCommonCallback unionLoginCallback = new OnCommonCallback(new UnionLoginFailProcessor() {
        // The union-login fail processor. Send-message cases use the code "5" jump answer,
        // bindJDAccount and the 0x77–0x7a range can answer with code "6", and the rest answer with
        // code "2".
        @Override
        public void onSendMsg(FailResult failResult) {
            handleJumpFailResult(failResult);
        }

        @Override
        public void onSendMsgWithoutDialog(FailResult failResult) {
            handleJumpFailResult(failResult);
        }


        @Override
        public void bindJDAccount(FailResult failResult) {
            String message = failResult.getMessage();
            JumpResult jumpResult = failResult.getJumpResult();
            String url = "";
            String token = "";
            if (jumpResult != null) {
                url = jumpResult.getUrl();
                token = jumpResult.getToken();
            }

            String replyCode = "" + failResult.getReplyCode();
            // Without a bind URL, the reply code itself becomes the error code; for example, reply
            // 20 gives "20".
            if (TextUtils.isEmpty(url)) {
                if (resultCallback != null) {
                    try {
                        resultCallback.error("" + failResult.getReplyCode(), message, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            if (jumpResult != null) {
                String sbLog = " weixinlogin onFail message" + failResult.getReplyCode() + "跳转至绑定登陆页面";

                //绑定账户页面
                String toUrl = String.format("%1$s?appid=%2$s&token=%3$s&succcb=%4$s", url, appId, token,
                        "jdlogin.safecheck.jdmobile://communication");

                // The bind page gets the same appid and token query as buildJumpUrl, but the
                // safe-check scheme is passed as succcb instead of returnurl.
                if (resultCallback != null) {
                    try {
                        Map<String, Object> valueMap = new HashMap<>();
                        valueMap.put("token", token);
                        valueMap.put("url", url);
                        valueMap.put("msg", failResult.getMessage());
                        valueMap.put("toURL", toUrl);
                        resultCallback.error("6", message, valueMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                onJumpUrl(toUrl);
            }

        }

        @Override
        public void handleBetween0x77And0x7a(FailResult failResult) {

            handleFailResultMessage(failResult);

            // 提示跳转手机验证页面
            String message = failResult.getMessage();
            JumpResult jumpResult = failResult.getJumpResult();
            String url = "";
            String token = "";
            if (jumpResult != null) {
                url = jumpResult.getUrl();
                token = jumpResult.getToken();
            }

            String replyCode = "" + failResult.getReplyCode();
            if (TextUtils.isEmpty(url)) {
                handleFailResultMessage(failResult);
                return;
            }

            try {
                if (resultCallback != null) {
                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("token", token);
                    valueMap.put("url", url);
                    valueMap.put("msg", message);
                    // Unlike the bind case, toURL here is the raw jump URL, with no appid or token
                    // added.
                    valueMap.put("toURL", url);
                    resultCallback.error("6", message, valueMap);
                }
                onJumpUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handle0x8(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handle0x24(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handleBetween0x7bAnd0x7e(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handle0x6a(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void onCommonHandler(FailResult failResult) {
            // Reply code 33 is swallowed with no answer; every other common failure answers with
            // code "2".
            if (failResult != null && (33 == failResult.getReplyCode())) {

            } else {
                handleFailResultMessage(failResult);
            }
        }

        @Override
        public void handle0x64(FailResult failResult) {
            handleFailResultMessage(failResult);
        }
    }) {
        @Override
        public void beforeHandleResult() {

        }

        @Override
        public void onSuccess() {
            // The loading indicator is hidden only when a caller is waiting; the Activity cast
            // matches the one in startWxLogin.
            if (resultCallback != null) {
                try {
                    resultCallback.success(null);
                    WxAuthHelper.hideLoading((Activity) context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(FailResult failResult) {
            // Failure answers come from the processor above; this method only hides the loading
            // indicator.
            WxAuthHelper.hideLoading((Activity) context);
        }

        @Override
        public void onError(ErrorResult errorResult) {
            handleErrorResult(errorResult);
            WxAuthHelper.hideLoading((Activity) context);
        }
    };

    /**
     * Shared by bindAccount, loginWithSafeToken and LoginHandler. When no Result is waiting,
     * errors and failures are shown as a Toast instead.
     */
    private OnCommonCallback bindAccountCallback = new OnCommonCallback() {

        @Override
        public void onSuccess() {
            if (resultCallback != null) {
                try {
                    resultCallback.success(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every outcome ends by clearing the static handler, so later bind messages need a new
            // LoginHandler.
            clearHandler();
        }

        @Override
        public void onError(ErrorResult errorResult) {
            if (resultCallback == null) {
                String errMsg = "矮油，程序出错了！";
                if (errorResult.getErrorMsg() != null) {
                    errMsg = errorResult.getErrorMsg();
                }

                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            } else {
                handleErrorResult(errorResult);
            }
            clearHandler();
        }

        @Override
        public void onFail(FailResult failResult) {
            if (resultCallback == null) {

                Toast.makeText(context, failResult.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                handleFailResultMessage(failResult);
            }
            clearHandler();
        }
    };

    /**
     * Failure routing for the SMS, history-phone and send-SMS calls.
     */
    private PhoneLoginFailProcessor phoneFailProcessor = new PhoneLoginFailProcessor() {
        @Override
        public void onSendMsg(FailResult failResult) {
            handleJumpFailResult(failResult);
        }

        @Override
        public void onSendMsgWithoutDialog(FailResult failResult) {
            handleJumpFailResult(failResult);
        }

        @Override
        public void handleBetween0x77And0x7a(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void handleBetween0x7bAnd0x7e(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        // Answered with code "3" and the server message. No answer is sent if failResult is null.
        @Override
        public void handle0x73(FailResult failResult) {
            if (failResult != null) {
                if (resultCallback != null) {
                    try {
                        resultCallback.error("3", failResult.getMessage(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // This case is answered as a success. When a failResult is present, its intVal is included
        // as expireTime, in the same way sendSmsCodeForPhoneLogin reports a sent code.
        @Override
        public void accountNotExist(FailResult failResult) {
            if (resultCallback != null) {
                try {
                    if (failResult != null) {
                        Map<String, Object> valueMap = new HashMap<>();
                        valueMap.put("expireTime", failResult.getIntVal());
                        resultCallback.success(valueMap);
                    } else {
                        resultCallback.success(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void handle0xb4(FailResult failResult) {
            handleFailResultMessage(failResult);
        }

        @Override
        public void onCommonHandler(FailResult failResult) {
            // Reply code 49 is answered with code "4"; any other common failure gets code "2".
            if (failResult != null && (49 == failResult.getReplyCode())) {

                if (resultCallback != null) {
                    try {
                        resultCallback.error("4", failResult.getMessage(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                handleFailResultMessage(failResult);
            }
        }
    };


    /**
     * Answers with code "initJdLogin" if the app is missing or its API is too old. Only when both
     * checks pass does it register the broadcast receiver that brings the token back.
     */
    private void checkJdAppEnvironment() {
        if (!isJdAppInstalled()) {
            if (resultCallback != null) {
                try {
                    resultCallback.error("initJdLogin", "当前手机上未检测到京东商城客户端，请先安装！", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        if (!isJdAppSupportApi()) {
            if (resultCallback != null) {
                try {
                    resultCallback.error("initJdLogin", "抱歉，您安装的京东商城版本过低，请更新京东商城app", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        registerLoginReceiver();

    }

    /**
     * Slider-verify outcomes for the SMS request. A passed verify sends the SMS with the session
     * id and verify token, and an invalid session restarts requestCaptchaForPhone.
     */
    public ShowCapWithCancelCallback smsVerifyCallback = new ShowCapWithCancelCallback() {
        @Override
        public void onSuccess(IninVerifyInfo ininVerifyInfo) {
            String verifyToken = ininVerifyInfo.getVt();
            sendSmsCodeForPhoneLogin(verifySid, verifyToken);
        }

        @Override
        public void invalidSessiongId() {
            requestCaptchaForPhone();
        }

        @Override
        public void onFail(String s) {
            String sbLog1 = "smsVerifyCallback onFail " + s;
            reportVerifyFail(s);
        }

        @Override
        public void showCap() {

        }

        @Override
        public void loadFail() {
            reportVerifyFail(null);
        }

        @Override
        public void showButton(int i) {
            String sbLog1 = "smsVerifyCallback showButton " + i;
        }

        @Override
        public void onSSLError() {

        }

        @Override
        public void onDialogCancel() {
            if (resultCallback != null) {
                try {
                    resultCallback.error("2", "您取消了安全验证", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 发送验证码
     */
    private void sendSmsCodeForPhoneLogin(final String sid, final String vt) {


        // sid and vt are empty strings when the captcha request reported that no verify was
        // needed.
        loginHelper.sendMsgCodeForPhoneNumLogin4JD(phoneNumber, "", sid, vt, new OnDataCallback<SuccessResult>(phoneFailProcessor) {
            @Override
            public void onSuccess(SuccessResult successResult) {
                if (resultCallback != null) {
                    try {
                        if (successResult != null) {

                            Map<String, Object> valueMap = new HashMap<>();
                            // intVal from the success result is forwarded as expireTime. A null
                            // result answers success with no value.
                            valueMap.put("expireTime", successResult.getIntVal());
                            resultCallback.success(valueMap);
                        } else {
                            resultCallback.success(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(FailResult failResult) {

            }

            @Override
            public void onError(ErrorResult errorResult) {
                handleErrorResult(errorResult);
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void requestCaptchaForPhone() {
        // Same flow as the account captcha, but keyed by phone with an empty country code. onFail
        // leads to the slider verify; onSuccess sends the SMS directly.
        JSONObject captchaExt = new JSONObject();
        try {
            captchaExt.put("phone", phoneNumber);
            captchaExt.put("countryCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginHelper.getCaptchaSid(3, captchaExt, new OnCommonCallback() {
            @Override
            public void onError(ErrorResult errorResult) {
                handleErrorResult(errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                verifySid = (failResult != null && failResult.getStrVal() != null) ? failResult.getStrVal() : "";
                verify.init(verifySid, context, uuid, phoneNumber, smsVerifyCallback);
            }

            @Override
            public void onSuccess() {
                sendSmsCodeForPhoneLogin("", "");
            }
        });
    }

    /**
     * 用授权广播返回的token登录
     */
    private void loginWithToken() {
        // Uses the static thirdToken that the broadcast stored. Every outcome unregisters the
        // receiver, so the next app login registers it again through checkJdAppEnvironment.
        loginHelper.loginWithToken(thirdToken, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                thirdToken = null;
                if (resultCallback != null) {
                    try {
                        resultCallback.success(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                unregisterLoginReceiver();
            }

            @Override
            public void onFail(FailResult failResult) {

                handleFailResultMessage(failResult);
                unregisterLoginReceiver();
            }

            @Override
            public void onError(ErrorResult errorResult) {
                handleErrorResult(errorResult);
                unregisterLoginReceiver();
            }
        });
    }

    /**
     * 用户名密码登录
     *
     * @param username
     * @param password
     * @param callback
     */
    public void loginWithPassword(String username, String password, MethodChannel.Result callback) {
        // Empty or null input is answered with code "0" before any SDK call, and resultCallback is
        // left unchanged.
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.error("0", "账号密码不能为空", null);
            return;
        }

        initVerify();
        userName = username;
        // The password is trimmed before hashing, so "  abc " is sent as the 32-character MD5 of
        // "abc". The username is stored as given.
        this.password = MD5.encrypt32(password.trim());
        resultCallback = callback;
        requestCaptchaForAccountLogin();
    }

    /**
     * 绑定登录
     */
    public void bindAccount(String token, MethodChannel.Result callback) {
        resultCallback = callback;
        loginHelper.bindAccountLogin(token, bindAccountCallback);
    }

    public boolean isWxSupported() {

        // The client is created even when wxAppId is empty; in that case WxConfig.appId keeps its
        // previous value.
        if (!TextUtils.isEmpty(wxAppId)) {
            WxConfig.appId = wxAppId;
        }

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
            wxApi.registerApp(wxAppId);
        }

        // A supported API level above zero counts as installed and usable.
        if (wxApi != null && wxApi.getWXAppSupportAPI() > 0) {
            return true;
        }
        return false;
    }

    public int getAppIdValue() {
        // Converts the stored short through a string round trip, so a wrapped id such as -25536
        // comes back negative.
        int appId = Integer.valueOf(String.valueOf(this.appId)).intValue();
        return appId;
    }

    /**
     * Nine positional fields: the page address, appId, show_title "0", client type, OS release,
     * package name, uuid, an empty account, and an already URL-encoded return address.
     */
    public void getForgetPasswordUrl(MethodChannel.Result cb) {
        if (context != null) {
            String forgetStr = "%1$s?appid=%2$s&show_title=%3$s&client_type=%4$s&os_version=%5$s&app_client_ver=%6$s&uuid=%7$s&account=%8$s&returnurl=%9$s";
            String url = String.format(forgetStr, "https://plogin.m.jd.com/cgi-bin/m/mfindpwd", appId, "0", "android",
                    Build.VERSION.RELEASE, BaseInfo.getAppPackageName(), uuid, "", "https%3a%2f%2fplogin.m.jd.com%2fuser%2flogin.action%3fappid%3d100%26returnurl%3dregist.openApp.jdMobile%3a%2f%2fcommunication");
            String sbLog1 = "getForgetPasswordUrl " + url;

            // Answers with the URL string. If context is null, it answers error "1" instead.
            cb.success(url);
        } else {
            cb.error("1", "打开忘记密码错误", null);
        }
    }

    public String getA2() {
        String a2 = loginHelper.getA2();
        return a2;
    }

    public String getUserAccount() {
        String userAccount = loginHelper.getUserAccount();
        return userAccount;
    }

    public String getPin() {
        String pin = loginHelper.getPin();
        return pin;
    }

    /**
     * H5 校验后携带 safeToken 回到应用
     */
    public void loginWithSafeToken(String safeToken, MethodChannel.Result callback) {
        // The result arrives through bindAccountCallback, in the same way as a safe_token message
        // sent to LoginHandler.
        resultCallback = callback;
        loginHelper.h5BackToApp(safeToken, bindAccountCallback);
    }

    public boolean hasLogin() {
        return loginHelper.hasLogin();
    }


    /**
     * 检查历史号码登录
     *
     * @param callback
     */

    public void loginWithHistoryPhone(String phone, String historyPhoneName, MethodChannel.Result callback) {
        // Both fields are required; if either is missing, the call is answered with code "0".
        if (phone == null || phone.isEmpty() || historyPhoneName == null || historyPhoneName.isEmpty()) {
            callback.error("0", "手机号或收货人不能为空", null);
            return;
        }

        phoneNumber = phone;
        resultCallback = callback;
        checkPhoneHistoryLogin(phone, historyPhoneName);
    }

    public boolean isJdAppInstalled() {
        boolean isJdAppInstalled = loginHelper.isJDAppInstalled();
        return isJdAppInstalled;
    }

    public boolean isJdAppSupportApi() {
        boolean isJdAppSupportApi = loginHelper.isJDAppSupportAPI();
        return isJdAppSupportApi;
    }

    /**
     * 京东app授权登录
     *
     * @param callback
     */
    public void loginWithJdApp(MethodChannel.Result callback) {
        // checkJdAppEnvironment answers the caller if the app is unusable; the same checks are
        // then repeated to decide whether to open it. onSuccess of the open call does not answer.
        // The answer comes later, when the broadcast reaches loginReceiver and loginWithToken
        // finishes.
        resultCallback = callback;
        checkJdAppEnvironment();


        if (isJdAppInstalled() && isJdAppSupportApi()) {
            loginHelper.openJDApp(context, JD_APP_THIRD_PARTY_LOGIN_URL, new OnCommonCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(ErrorResult errorResult) {
                    handleErrorResult(errorResult);
                }

                @Override
                public void onFail(FailResult failResult) {
                    handleFailResultMessage(failResult);
                }
            });
        }
    }

    /**
     * Answers success right after asking the SDK to sign out, without waiting for any SDK result.
     */
    public void logout(MethodChannel.Result callback) {
        loginHelper.exitLogin();
        callback.success(null);
    }

    /**
     * 验证码校验登录
     *
     * @param callback
     */
    public void loginWithPhoneSms(String phone, String smsCode, MethodChannel.Result callback) {
        // Stores the phone number and code for checkSmsCodeLogin, which reads them from fields
        // rather than parameters.
        if (phone == null || phone.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            callback.error("0", "手机号或验证码不能为空", null);
            return;
        }

        phoneNumber = phone;
        this.smsCode = smsCode;
        resultCallback = callback;
        checkSmsCodeLogin();
    }

    /**
     * Must be called before any login method, because it creates loginHelper. appId is assigned
     * first, because buildClientInfo reads it.
     */
    public void init2(int appId, String wxAppId, String uuid, String scheme, int env) {
        this.appId = (short) appId;
        this.wxAppId = wxAppId;
        this.scheme = scheme;
        this.uuid = uuid;

        int wEnv;
        // Swaps the environment numbers for the SDK: 1 becomes 2, 2 becomes 1, and any other value
        // becomes 0.
        if (env == 1) {
            wEnv = 2;
        } else if (env == 2) {
            wEnv = 1;
        } else {
            wEnv = 0;
        }

        // The privacy check always reports that the user agreed, so BaseInfo getters are not
        // blocked by it.
        BaseInfo.setPrivacyCheckUtil(new IPrivacyCheck() {
            @Override
            public boolean isUserAgreed() {
                return true;
            }
        });


        loginHelper = LoginClientFactory.create(context, wEnv, uuid, buildClientInfo());
        SafeCheckHelper.init(application, uuid);
        LoginStatHelper.init(context, uuid);
        LoginTrackHelper.init(context, uuid);
    }

    /**
     * Asks the SDK for a jump token that lets a web page open in the logged-in state. The request
     * carries a JSON payload naming the target and the app; JSON errors are ignored, which leaves
     * the payload partly filled.
     */
    public void requestJumpToken(final String to, MethodChannel.Result callback) {
        resultCallback = callback;
        JSONObject object = new JSONObject();
        try {
            object.put("action", "to");
            object.put("to", to);
            object.put("app", BaseInfo.getAppName());
        } catch (Exception e) {

        }

        final String jumpURl = object.toString();

        String sbLog1 = "requestJumpToken jumpURl = " + jumpURl;

        loginHelper.reqJumpToken(jumpURl, new OnDataCallback<ReqJumpTokenResp>() {
            @Override
            public void onSuccess(ReqJumpTokenResp reqJumpTokenResp) {

                String jumpUrl = reqJumpTokenResp.getUrl();
                String token = reqJumpTokenResp.getToken();

                String encodedUrl = "";
                try {
                    encodedUrl = URLEncoder.encode(to, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map<String, Object> valueMap = new HashMap<>();
                // For example, url "u", token "k" and target "a b" give "u?wjmpkey=k&to=a+b",
                // because URLEncoder encodes a space as "+". If encoding fails, to is empty.
                valueMap.put("toUrl", jumpUrl + "?wjmpkey=" + token + "&to=" + encodedUrl);
                valueMap.put("url", jumpUrl);
                valueMap.put("token", token);

                if (resultCallback != null) {
                    try {
                        resultCallback.success(valueMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                handleErrorResult(errorResult);

            }

            @Override
            public void onFail(FailResult failResult) {
                handleFailResultMessage(failResult);

            }
        });
    }

    /**
     * 请求验证码，发送验证码
     */
    public void requestSmsCode(String phone, MethodChannel.Result callback) {
        if (phone == null || phone.isEmpty()) {
            callback.error("0", "手机号不能为空", null);
            return;
        }

        // initVerify runs before the captcha request, because smsVerifyCallback needs a ready
        // verify instance if the server asks for a slider check.
        initVerify();

        phoneNumber = phone;
        resultCallback = callback;
        requestCaptchaForPhone();

    }

    /**
     * 手机号密码登录
     */
    public void loginWithPhonePassword(String phone, String password, MethodChannel.Result callback) {
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            callback.error("0", "手机号或密码不能为空", null);
            return;
        }

        // Only stores the values; submitPhonePassword reads phoneNumber and password from these
        // fields.
        phoneNumber = phone;
        this.password = password;
        resultCallback = callback;
        submitPhonePassword();
    }


    /**
     * The context parameter is used for the dialog, not the field. callback becomes resultCallback
     * only when the submit button is pressed, so dismissing leaves any earlier Result in place.
     */
    public void showHistoryNameDialog(final Context context, final String phone, final MethodChannel.Result callback) {
        PromptDialog dialog = new PromptDialog(context, "请输入历史收货人名字", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // BUTTON_POSITIVE only dismisses the dialog. BUTTON_NEGATIVE submits the entered
                // name against the phone given with this call, and answers this call.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    resultCallback = callback;
                    PromptDialog d = (PromptDialog) dialog;
                    // An empty name is answered with code "0". Otherwise, the history check runs
                    // with the phone number captured from this call.
                    if (!TextUtils.isEmpty(d.getInputText())) {
                        String historyPhoneName = d.getInputText();
                        checkPhoneHistoryLogin(phone, historyPhoneName);
                    } else {
                        if (resultCallback != null) {
                            try {
                                resultCallback.error("0", "历史收货人名字不能为空", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 微信登录
     *
     * @param callback
     */
    public void loginWithWx(MethodChannel.Result callback) {
        // startWxLogin must run first, so that the client exists and the auth listener is set
        // before requestWxAuth sends the request.
        resultCallback = callback;
        startWxLogin();
        requestWxAuth();
    }

}
