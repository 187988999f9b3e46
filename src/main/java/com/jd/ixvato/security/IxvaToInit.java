/*
 * Initializes the base-info store first, then hands the app key, channel and tracker to
 * IxvaToConfig. initHasActive is a plain static flag, which IxvaTo.hasActived reads back.
 */
package com.jd.ixvato.security;

import android.content.Context;

import com.weltetia.sdk.baseinfo.BaseInfo;

import ixvato.sdk.core.config.IxvaToConfig;

/**
 * Starts the IxvaTo SDK: keeps the app's key, channel and analytics tracker in IxvaToConfig.
 */
public class IxvaToInit {
    /**
     * Whether the app was already activated when the SDK started; activation events stop then.
     */
    public static boolean initHasActive;

    public static void init(Context context, String appKey, String channelId, IxvaToConfig.Tracker tracker) {
        BaseInfo.init(context);
        IxvaToConfig.init(context, appKey, channelId, tracker);
    }
}
