/*
 * Turns push broadcasts into UI. A click type opens the app at once, and the listed message types
 * become a notification. Any other type, including a missing extra read as -1, is dropped.
 */
package com.jd.jdlogistic.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jd.jdlogistic.MainActivity;
import com.jd.jdlogistic.R;
import com.jd.push.channel.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's receiver of the push SDK's broadcast (package + ".JDPushAppReceiver"): a pushed message
 * (msgType 2, 9, 11 or a station message, 15) shows as a notification; tapping it, or a vendor
 * notification's click (msgType 4), opens MainActivity with the message as "msg".
 */
public class PushMessageReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        int msgType = intent.getIntExtra("msgType", -1);
        String msg = intent.getStringExtra("msg");
        // NEW_TASK is needed because a receiver's context has no activity task to start into.
        Intent open = new Intent(context, MainActivity.class).putExtra("msg", msg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (msgType == ChannelUtil.MSG_TYPE_CLICK) {
            context.startActivity(open);
        } else if (msgType == 2 || msgType == 9 || msgType == 11 || msgType == 15) {
            // The message text's hash is the request code, so different messages keep separate
            // pending intents, while UPDATE_CURRENT refreshes the extras of a repeat. Pending
            // intents must state their mutability on newer Android.
            notify(context, msg, PendingIntent.getActivity(context, msg.hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private static void notify(Context context, String msg, PendingIntent open) {
        JSONObject json;
        try {
            // Text that is not a JSON object falls back to an empty object, which gives the app
            // name as title and empty text.
            json = new JSONObject(msg);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        String appName = context.getString(R.string.app_name);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Android keeps one channel per id, so creating it on every message leaves a single
        // channel named after the app.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(appName).build());
        // Using the same hash as the id means a repeated message replaces its earlier notification
        // instead of adding one.
        manager.notify(msg.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(json.optString("title", appName))
                .setContentText(json.optString("payload"))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
