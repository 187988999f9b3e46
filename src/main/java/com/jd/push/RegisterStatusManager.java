/*
 * One shared instance that takes a channel's registration failures; both an exception and an error
 * code are only written to the push log as errors.
 */
package com.jd.push;

import com.jd.push.common.util.PushLog;

/**
 * Where a phone maker's channel reports that it could not register.
 */
public class RegisterStatusManager {

    private static final RegisterStatusManager INSTANCE = new RegisterStatusManager();

    public static RegisterStatusManager getInstance() {
        return INSTANCE;
    }

    public void onRomChannelException(Throwable e) {
        PushLog.e("rom channel register failed", e);
    }

    public void onRomChannelErrorCode(String errorCode) {
        PushLog.e("rom channel register failed, code " + errorCode);
    }
}
