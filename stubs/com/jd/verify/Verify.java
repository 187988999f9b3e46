// Stand-in for the captcha SDK (com.jd.verify), which can't be had here: a session id hands the
// captcha straight back as solved, with a fresh verify token; an empty one is an invalid session.
package com.jd.verify;

import android.content.Context;

import com.jd.verify.model.IninVerifyInfo;

import java.util.UUID;

public class Verify {
    private static final Verify INSTANCE = new Verify();

    private boolean loading;
    private VerifyPrivacyInfoProxy privacyInfoProxy;

    public static Verify getInstance() {
        return INSTANCE;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPrivacyInfoProxy(VerifyPrivacyInfoProxy privacyInfoProxy) {
        this.privacyInfoProxy = privacyInfoProxy;
    }

    public void init(String sessionId, Context context, String uuid, String account, ShowCapWithCancelCallback callback) {
        if (sessionId == null || sessionId.isEmpty()) {
            callback.invalidSessiongId();
        } else {
            callback.onSuccess(new IninVerifyInfo(UUID.randomUUID().toString()));
        }
    }

    public void free() {
        privacyInfoProxy = null;
    }
}
