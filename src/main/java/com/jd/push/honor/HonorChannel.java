/*
 * Gets an Honor push token, registers it under channel id 12 and shows launcher badges; the class
 * mirrors HmsChannel. init starts HonorPushClient and asks for a token asynchronously. A non-empty
 * result goes to onGetHonorToken, which on SingleThreadPool replaces any token stored under id 3
 * (HmsChannel's id) or registers the new token. Token state is shared with HmsChannel through
 * PushSPUtil by channel id, and each class reaches the other's static deleteToken by reflection.
 */
package com.jd.push.honor;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;

import g.push.token.DtRegistrar;

public class HonorChannel extends PushChannel {
    public HonorChannel() {
        // Id 12 is also the PushSPUtil and DtRegistrar key in onGetHonorToken and deleteToken.
        super(12);
    }

    @Override
    public void init(final Context context) {
        // The client is started before the token request. getPushToken returns at once, and the
        // result arrives later in one of the callbacks below.
        HonorPushClient.getInstance().init(context, false);
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onFailure(int errorcode, String message) {
                PushLog.e("honor get token fail, errorCode " + errorcode + " , errorString: " + message);
                // The numeric error code is reported as a string so RegisterStatusManager can
                // record the failure.
                RegisterStatusManager.getInstance().onRomChannelErrorCode(String.valueOf(errorcode));
            }

            @Override
            public void onSuccess(String token) {
                PushLog.d("honor get token:" + token);
                // Empty tokens are dropped here, because onGetHonorToken does not check its
                // argument.
                if (!TextUtils.isEmpty(token)) {
                    onGetHonorToken(context, token);
                }
            }
        });
    }

    @Override
    public String getChannelVersion() {
        return "7.0.2";
    }

    public static void onGetHonorToken(final Context context, final String token) {
        SingleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A stored id-3 token means an earlier HMS registration. It is deleted through
                // HmsChannel, unregistered, and replaced in DtRegistrar, and then the Honor token
                // is saved under id 12.
                String previousToken = PushSPUtil.getToken(context, 3);
                if (!TextUtils.isEmpty(previousToken)) {
                    HonorChannel.deleteHmsToken(context);
                    try {
                        // The unregister is wrapped so that a failure does not stop the replace
                        // and save that follow.
                        ChannelUtil.unregister(context, 3, previousToken);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    DtRegistrar.replaceToken(context, 12, token, previousToken);
                    PushSPUtil.saveToken(context, 12, token);
                } else {
                    PushLog.d("hms token not found");
                    // With no earlier HMS token, the Honor token is registered as new.
                    DtRegistrar.registerToken(context, 12, token);
                }
            }
        });
    }

    @Override
    public void unRegister(Context mContext) {

    }

    @Override
    public void setBadgeNum(Context context, int badgeNum) {
        try {
            // The flag is inherited and is cleared by any failed probe or call below, which stops
            // all later badge updates.
            if (!mIsSupportBadge) {
                return;
            }
            // The Honor launcher provider is probed first and the Huawei one second; an empty
            // getType result means the provider is absent.
            Uri uri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
            ContentResolver contentResolver = context.getContentResolver();
            String type = contentResolver.getType(uri);
            if (!TextUtils.isEmpty(type)) {
                PushLog.d("type:" + type);
            } else {
                PushLog.d("do not support honor set badge");
                uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
                type = contentResolver.getType(uri);
                if (TextUtils.isEmpty(type)) {
                    PushLog.e("do not support hms set badge too");
                    mIsSupportBadge = false;
                    return;
                }
            }
            Bundle localBundle = new Bundle();
            localBundle.putString("package", context.getPackageName());
            String launchClassName = CommonUtil.getMainActivity(context);
            localBundle.putString("class", launchClassName);
            localBundle.putInt("badgenumber", badgeNum);
            // The log follows the call, so it appears only when change_badge did not throw.
            context.getContentResolver().call(uri, "change_badge", null, localBundle);
            PushLog.d("honor set badge bundle ：" + localBundle + ", uri:" + uri);
        } catch (Throwable e) {
            PushLog.e("荣耀设置角标时出错", e);
            mIsSupportBadge = false;
        }
    }

    @Override
    public void clearNotifications(Context context) {

    }

    @Override
    public void clearBadge(Context context) {
        setBadgeNum(context, 0);
    }

    @Override
    public String getPushEngineVersion() {
        // context is the inherited field, as this override has no parameter.
        return CommonUtil.getAppVersion(context, "com.hihonor.android.pushagent");
    }

    /**
     * 厂商通道是否可用
     */
    public static boolean isSupport(Context context) {
        try {
            // Requires API 19 (KITKAT) or higher and a positive HonorPushClient check. An exception returns
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && HonorPushClient.getInstance().checkSupportHonorPush(context)) {
                return true;
            }
        } catch (Exception e) {
            PushLog.e("check support HonorChannel failed", e);
        }
        return false;
    }

    /**
     * Works like HmsChannel.deleteHonorToken: the class is looked up at run time, and any failure
     * is only logged.
     */
    public static void deleteHmsToken(Context context) {
        try {
            Class<?> cls = Class.forName("com.jd.push.emui.v2.HmsChannel");
            java.lang.reflect.Method method = cls.getMethod("deleteToken", Context.class);
            method.invoke(null, context);
        } catch (Throwable e) {
            PushLog.e("reflect delete hms token failed: " + e);
        }
    }

    public static void deleteToken(final Context context) {

        PushLog.i("try delete honor token");
        // The stored token only decides whether a delete is tried; deletePushToken is not given
        // it.
        final String token = PushSPUtil.getToken(context, 12);
        if (!TextUtils.isEmpty(token)) {
            // deleteToken is static and is reached by reflection from HmsChannel, so the client is
            // started here and does not rely on init having run.
            HonorPushClient.getInstance().init(context, false);
            HonorPushClient.getInstance().deletePushToken(new HonorPushCallback<Void>() {
                @Override
                public void onFailure(int errorcode, String message) {
                    PushLog.i("delete honor token fail : code" + errorcode + ",msg: " + message);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    PushLog.i("delete honor token success : " + token);
                    // The stored token is cleared only on success. After a failure it stays, and a
                    // later getToken still finds it.
                    PushSPUtil.saveToken(context, 12, "");
                }
            });
        } else {
            PushLog.d("honor token not found");
        }
    }

}
