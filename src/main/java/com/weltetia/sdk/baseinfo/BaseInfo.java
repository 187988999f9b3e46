package com.weltetia.sdk.baseinfo;

import android.os.Build;

/**
 * Basic facts about the device.
 */
public class BaseInfo {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
