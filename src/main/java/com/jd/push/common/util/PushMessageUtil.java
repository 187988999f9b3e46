/*
 * Builds the action from the package name plus ACTION_SUFFIX and limits delivery with setPackage,
 * so only receivers in the sending app get the broadcast; the extras are msgType, channel and msg.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a push event to the app as a broadcast inside this package: the message type, the channel
 * it came through and its text.
 */
public class PushMessageUtil {

    public static final String ACTION_SUFFIX = ".JDPushAppReceiver";

    public static void sendMsgToAppBroadcast(Context context, int msgType, int channel, String msg) {
        // E.g. package a.b gives the action a.b.JDPushAppReceiver.
        Intent intent = new Intent(context.getPackageName() + ACTION_SUFFIX);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgType", msgType);
        intent.putExtra("channel", channel);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }
}
