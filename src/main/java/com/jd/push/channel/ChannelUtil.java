/*
 * Static helpers for channel classes: unregister logs the channel's token and blanks it, and
 * onClickMessage forwards a click to the app broadcast with message type 4.
 */
package com.jd.push.channel;

import android.content.Context;

import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.jd.push.common.util.PushSPUtil;

/**
 * What the channels share: dropping a channel's token and handing a notification click to the app.
 */
public class ChannelUtil {

    public static final int MSG_TYPE_CLICK = 4;

    public static void unregister(Context context, int channelId, String token) {
        PushLog.d("unregister channel " + channelId + " token " + token);
        // The token is overwritten with "" rather than removed, so getToken returns "", just as
        // for a channel that never saved one.
        PushSPUtil.saveToken(context, channelId, "");
    }

    public static void onClickMessage(Context context, int channelId, String msg) {
        PushMessageUtil.sendMsgToAppBroadcast(context, MSG_TYPE_CLICK, channelId, msg);
    }
}
