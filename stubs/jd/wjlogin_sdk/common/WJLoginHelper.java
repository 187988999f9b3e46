// Stand-in for the sign-in service: the WJLogin SDK's helper and the login server behind it, which
// can't be had here. It answers each call through its callbacks from what it is given, and refuses
// every sign-in unless a test's own call accept(account, credential) lets that account in with that
// credential: as its password (the password login sends its MD5), as the SMS code its phone
// receives, as its history consignee name, or as a token (bind, H5 safe-check, JD app, WeChat code).
// A sign-in keeps the account's session (pin = account, a fresh A2) until exitLogin. A captcha is
// asked for only for an account that a test's own call askCaptcha(account) names: its password
// sign-in and SMS code then need that captcha's session id and a verify token.
package jd.wjlogin_sdk.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jd.wjlogin_sdk.common.lite.WJLoginLite;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.WXTokenInfo;
import jd.wjlogin_sdk.packet.ErrorFactory;
import jd.wjlogin_sdk.util.MD5;

public class WJLoginHelper extends WJLoginLite {
    private static final byte REFUSED = 0x01;
    private static final byte CAPTCHA_NEEDED = 0x02;
    private static final String JD_APP_PACKAGE = "com.weltetia.app.mall";
    private static final String JUMP_URL = "https://localhost/wjmp";
    private static final int SMS_EXPIRE_SECONDS = 60;
    private static final Map<String, String> ACCEPTED = new HashMap<>();
    private static final Set<String> CAPTCHA = new HashSet<>();

    private final Context context;
    private String account;
    private String pin;
    private String a2;
    private String smsPhone;
    private long smsExpiresAt;
    private String captchaSid;

    /**
     * env picks the login server and uuid names the device; the stand-in serves them all alike.
     */
    public WJLoginHelper(Context context, ClientInfo clientInfo, int env, String uuid) {
        this.context = context;
        AppContext.setContext(context);
    }

    public static void accept(String account, String credential) {
        ACCEPTED.put(account, credential);
    }

    public static void askCaptcha(String account) {
        CAPTCHA.add(account);
    }

    /**
     * type 4 asks for the account in ext's "loginName", type 3 for the phone in "phone"; a needed
     * captcha is a refusal carrying the captcha's session id as strVal.
     */
    public void getCaptchaSid(int type, JSONObject ext, OnCommonCallback callback) {
        if (!CAPTCHA.contains(ext.optString(type == 3 ? "phone" : "loginName"))) {
            callback.onSuccessHandleInner();
            return;
        }
        captchaSid = UUID.randomUUID().toString();
        callback.onFailHandleInner(new FailResult(CAPTCHA_NEEDED, "captcha needed", captchaSid, 0, null));
    }

    public void JDLoginWithPasswordNew(String account, String md5Password, String sid, String vt, OnLoginCallback callback) {
        String credential = ACCEPTED.get(account);
        signIn(account, captchaPassed(account, sid, vt) && credential != null && MD5.encrypt32(credential).equals(md5Password), callback);
    }

    public void sendMsgCodeForPhoneNumLogin4JD(String phone, String countryCode, String sid, String vt, OnDataCallback<SuccessResult> callback) {
        if (!ACCEPTED.containsKey(phone) || !captchaPassed(phone, sid, vt)) {
            callback.onFailHandleInner(refusal());
            return;
        }
        smsPhone = phone;
        smsExpiresAt = System.currentTimeMillis() + SMS_EXPIRE_SECONDS * 1000L;
        callback.onSuccessHandleInner(new SuccessResult(SMS_EXPIRE_SECONDS));
    }

    public void checkMsgCodeForPhoneNumLogin4JD(String phone, String code, String countryCode, OnLoginCallback callback) {
        boolean sent = phone.equals(smsPhone) && System.currentTimeMillis() < smsExpiresAt;
        signIn(phone, sent && code.equals(ACCEPTED.get(phone)), callback);
    }

    public void checkHistory4JDPhoneNumLoginNew(String phone, String countryCode, String historyName, OnLoginCallback callback) {
        signIn(phone, historyName.equals(ACCEPTED.get(phone)), callback);
    }

    public void setPasswordForPhoneNumLogin4JD(String phone, String password, String countryCode, OnCommonCallback callback) {
        signIn(phone, password.equals(ACCEPTED.get(phone)), callback);
    }

    public void bindAccountLogin(String token, OnCommonCallback callback) {
        signInWithToken(token, callback);
    }

    public void h5BackToApp(String safeToken, OnCommonCallback callback) {
        signInWithToken(safeToken, callback);
    }

    public void loginWithToken(String token, OnCommonCallback callback) {
        signInWithToken(token, callback);
    }

    public void wxLogin(WXTokenInfo tokenInfo, OnCommonCallback callback) {
        signInWithToken(tokenInfo.getCode(), callback);
    }

    public void reqJumpToken(String jumpJson, OnDataCallback<ReqJumpTokenResp> callback) {
        if (a2 == null) {
            callback.onFailHandleInner(refusal());
        } else {
            callback.onSuccessHandleInner(new ReqJumpTokenResp(JUMP_URL, UUID.randomUUID().toString()));
        }
    }

    public boolean isJDAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(JD_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isJDAppSupportAPI() {
        return isJDAppInstalled();
    }

    /**
     * Opens the JD app on url; its authorization comes back to the app, not to this callback.
     */
    public void openJDApp(Context context, String url, OnCommonCallback callback) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_APP_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            callback.onSuccessHandleInner();
        } catch (ActivityNotFoundException e) {
            callback.onErrorHandleInner(ErrorFactory.create(-1, null, e));
        }
    }

    public void exitLogin() {
        account = null;
        pin = null;
        a2 = null;
    }

    public boolean hasLogin() {
        return a2 != null;
    }

    public String getA2() {
        return a2;
    }

    public String getPin() {
        return pin;
    }

    public String getUserAccount() {
        return account;
    }

    private boolean captchaPassed(String account, String sid, String vt) {
        return !CAPTCHA.contains(account) || (sid.equals(captchaSid) && !vt.isEmpty());
    }

    private void signInWithToken(String token, OnCommonCallback callback) {
        String tokenAccount = null;
        for (Map.Entry<String, String> entry : ACCEPTED.entrySet()) {
            if (entry.getValue().equals(token)) {
                tokenAccount = entry.getKey();
            }
        }
        signIn(tokenAccount, tokenAccount != null, callback);
    }

    private void signIn(String account, boolean accepted, OnCommonCallback callback) {
        if (!accepted) {
            callback.onFailHandleInner(refusal());
            return;
        }
        this.account = account;
        pin = account;
        a2 = UUID.randomUUID().toString();
        callback.onSuccessHandleInner();
    }

    private static FailResult refusal() {
        return new FailResult(REFUSED, "sign-in refused", null, 0, null);
    }
}
