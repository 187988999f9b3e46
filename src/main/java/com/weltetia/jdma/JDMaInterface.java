/*
 * Turns LogUtil output on or off for all later log calls.
 */
package com.weltetia.jdma;

import com.weltetia.jdma.common.utils.LogUtil;

public class JDMaInterface {
    public static void setShowLog(boolean showLog) {
        LogUtil.showLog = showLog;
    }
}
