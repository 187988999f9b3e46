/*
 * Receives callbacks from the HMS push service. Most callbacks only call the superclass and log.
 * The onNewToken overload that takes a Bundle passes the token to HmsChannel.onGetHmsToken, which
 * stores and registers it. The single-argument overload sends the token to the app as a broadcast
 * instead.
 */
package com.jd.push.emui.v2;

import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;

public class HuaWeiService extends HmsMessageService
{
    public static String tag = "HuaWeiService";

    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtils.getInstance().e(tag, "onCreate");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only logged; the message payload is not read here.
        super.onMessageReceived(remoteMessage);
        LogUtils.getInstance().e(tag, "onMessageReceived : ");
    }

    @Override
    public void onMessageSent(String s)
    {
        super.onMessageSent(s);
        LogUtils.getInstance().e(tag, "onMessageSent : ");
    }

    @Override
    public void onNewToken(String s,Bundle bundle)
    {
        super.onNewToken(s,bundle);
        LogUtils.getInstance().e(tag, "onNewToken : " + s);
        // The application context is passed because the token work runs later on the background
        // pool, after this callback has returned.
        HmsChannel.onGetHmsToken(getApplicationContext(), s);
    }

    @Override
    public void onSendError(String s, Exception e)
    {
        super.onSendError(s, e);
        LogUtils.getInstance().e(tag, "onSendError : ");
    }

    @Override
    public void onTokenError(Exception e)
    {
        super.onTokenError(e);
        // Only logged; unlike HmsChannel.init, no error is reported to RegisterStatusManager.
        LogUtils.getInstance().e(tag, "onTokenError : " + e.getMessage());
        //华为token返回错误
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils.getInstance().e(tag, "onNewToken : " + s);
        // This overload does not register through HmsChannel; it only broadcasts the token to the
        // app.
        PushMessageUtil.sendMsgToAppBroadcast(this, 5,
                3,s);
    }


}
