/*
 * Base class for a push channel: subclasses supply the registration, badge, notification and
 * version calls, while the base keeps the channel id fixed at construction and the latest context.
 */
package com.jd.push.channel;

import android.content.Context;

/**
 * A phone maker's push channel, known by its channel id.
 */
public abstract class PushChannel {

    public final int channelId;
    public Context context;
    public boolean mIsSupportBadge = true;

    public PushChannel(int channelId) {
        this.channelId = channelId;
    }

    public abstract void init(Context context);

    public abstract String getChannelVersion();

    /**
     * Each resume replaces the stored context with the one passed in.
     */
    public void onResume(Context context) {
        this.context = context;
    }

    public abstract void unRegister(Context context);

    public abstract void setBadgeNum(Context context, int badgeNum);

    public abstract void clearNotifications(Context context);

    public abstract void clearBadge(Context context);

    public abstract String getPushEngineVersion();
}
