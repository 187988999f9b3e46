/*
 * Gets a push token from Huawei Mobile Services (HMS) and registers it under channel id 3, shows
 * launcher badge counts, and reports whether HMS is usable. init reads the app id from the
 * AGConnect config, asks HmsInstanceId for a token and hands it to onGetHmsToken. onGetHmsToken
 * does its work on SingleThreadPool: if a token is stored under id 12 (HonorChannel's id), it
 * removes that token and replaces it with the HMS one, and otherwise it registers the HMS token.
 * Token state is shared with HonorChannel through PushSPUtil, keyed by channel id, and each class
 * calls the other's static deleteToken by reflection.
 */
package com.jd.push.emui.v2;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;

import g.push.token.DtRegistrar;

public class HmsChannel extends PushChannel {

    public static final String TAG = "HmsChannel";

    /**
     * Id 3 is also the key this class uses with PushSPUtil, DtRegistrar and deleteToken, so
     * changing it here alone would split the stored token from the registered one.
     */
    public HmsChannel() {
        super(3);
    }

    @Override
    public void init(Context context) {
        // Any Throwable, such as a missing config entry or an HMS error, is caught and reported to
        // RegisterStatusManager rather than thrown to the caller.
        try {
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            PushLog.i("hms channel get token: " + token);
            // An empty token is dropped inside onGetHmsToken, so in that case nothing is
            // registered until a later token arrives, for example through
            // HuaWeiService.onNewToken.
            onGetHmsToken(context, token);
        } catch (Throwable e) {
            PushLog.e("hms channel get token failed", e);
            RegisterStatusManager.getInstance().onRomChannelException(e);
        }

    }

    @Override
    public String getChannelVersion() {
        return "7.0.3";
    }

    @Override
    public void onResume(Context context) {
        // channelId is the inherited field set to 3 by the constructor. An empty stored token
        // means registration never finished, so init runs again in place of the base resume logic.
        String token = PushSPUtil.getToken(context, channelId);
        if (TextUtils.isEmpty(token)) {
            PushLog.e(TAG, "华为通道未获取到DT，尝试重新初始化");
            init(context);
        } else {
            super.onResume(context);
        }
    }

    @Override
    public void unRegister(Context mContext) {
    }

    @Override
    public void setBadgeNum(Context context, int badgeNum) {
        // mIsSupportBadge is inherited and set to false by any failed probe or call below, so
        // after one failure every later badge update returns here.
        if (!mIsSupportBadge) {
            return;
        }
        try {
            // The Huawei launcher provider is probed first. An empty getType result counts as the
            // provider being absent, and the Honor launcher URI is then tried; HonorChannel probes
            // in the reverse order.
            Uri uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            ContentResolver contentResolver = context.getContentResolver();
            String type = contentResolver.getType(uri);
            if (!TextUtils.isEmpty(type)) {
                PushLog.d("type:" + type);
            } else {
                PushLog.d("do not support hms set badge");
                uri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
                type = contentResolver.getType(uri);
                if (TextUtils.isEmpty(type)) {
                    PushLog.e("do not support honor set badge too");
                    mIsSupportBadge = false;
                    return;
                }
            }
            // The change_badge call takes the package, the launch activity class and the count in
            // one bundle. clearBadge sends a count of 0.
            Bundle localBundle = new Bundle();
            localBundle.putString("package", context.getPackageName());
            String launchClassName = CommonUtil.getMainActivity(context);
            localBundle.putString("class", launchClassName);
            localBundle.putInt("badgenumber", badgeNum);
            PushLog.d(TAG, "hms set badge bundle ：" + localBundle + ", uri:" + uri);
            context.getContentResolver().call(uri, "change_badge", null, localBundle);
        } catch (Exception e) {
            PushLog.e(TAG, "设置桌面角标失败" + Log.getStackTraceString(e));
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
        // context here is the inherited field, not a parameter, because this override takes none.
        return CommonUtil.getAppVersion(context, "com.huawei.android.pushagent");
    }

    public static void onGetHmsToken(final Context context, final String token) {
        // A null or empty token returns before anything is queued.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        SingleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A stored id-12 token means an earlier Honor registration. That token is deleted
                // on the Honor side and unregistered, then DtRegistrar swaps it for the HMS token,
                // and the HMS token is saved under id 3.
                String previousToken = PushSPUtil.getToken(context, 12);
                if (!TextUtils.isEmpty(previousToken)) {
                    HmsChannel.deleteHonorToken(context);
                    ChannelUtil.unregister(context, 12, previousToken);
                    DtRegistrar.replaceToken(context, 3, token, previousToken);
                    PushSPUtil.saveToken(context, 3, token);
                } else {
                    PushLog.d("honor token not found");
                    // With no earlier Honor token, the HMS token is registered as new.
                    DtRegistrar.registerToken(context, 3, token);
                }
            }
        });
    }

    /**
     * Reflection makes this call depend at run time on HonorChannel being present. Any failure,
     * including the class not being found, is only logged.
     */
    public static void deleteHonorToken(Context context) {
        try {
            Class<?> cls = Class.forName("com.jd.push.honor.HonorChannel");
            java.lang.reflect.Method method = cls.getMethod("deleteToken", Context.class);
            method.invoke(null, context);
        } catch (Throwable e) {
            PushLog.e("reflect delete honor token failed: " + e);
        }
    }

    /**
     * HonorChannel calls this by reflection. The HMS delete runs only when a token is stored. On
     * success the stored value becomes "", so later getToken checks see no token; if the delete
     * fails, the stored token is kept.
     */
    public static void deleteToken(final Context context) {
        try {
            PushLog.i("try delete hms token");
            final String token = PushSPUtil.getToken(context, 3);
            if (!TextUtils.isEmpty(token)) {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    HmsInstanceId.getInstance(context).deleteToken(appId, "HCM");
                    PushLog.i(TAG, "hms token deleted successfully : " + token);
                    PushSPUtil.saveToken(context, 3, "");
                } catch (Throwable e) {
                    PushLog.e(TAG, "delete hms Token failed." + e);

                }
            } else {
                PushLog.d("hms token not found");
            }
        } catch (Exception e) {
            PushLog.e(TAG, "delete hms Token 异常", e);
        }
    }

    /**
     * 检查Hms服务是否可用
     */
    public static boolean isSupport(Context context) {
        try {
            // The agent version is read only for the log line below.
            String curHmsVersion = CommonUtil.getAppVersion(context, "com.huawei.android.pushagent");
            PushLog.d("com.huawei.android.pushagent version: " + curHmsVersion);
            //检查华为移动服务是否可用
            int status = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
            PushLog.d("isHuaweiMobileServicesAvailable:" + status);
            // Only a status of 0 counts as available. Any other code, or an exception, returns
            // false.
            if (status == 0) {
                return true;
            }
        } catch (Exception e) {
            PushLog.e("check support HonorChannel failed", e);
        }
        return false;
    }


}
