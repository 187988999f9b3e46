/*
 * Starting the channel only reads whether the app's ApplicationInfo carries FLAG_DEBUGGABLE and
 * writes that as a debug log line.
 */
package com.selroza.risk.jdcn.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

/**
 * 设备安全检测通道
 */
public class FsSecurityChannelUtils {

    public static void startSecurityChannel(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        JDCNLogUtils.d("FsSecurityChannel", "start, debuggable=" + debuggable);
    }
}
