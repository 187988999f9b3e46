// Stand-in for the captcha SDK (com.jd.verify), which can't be had here: a session id shows the
// captcha as a dialog over the given context, whose button stands for solving it (a fresh verify
// token) and whose cancel is the user's cancel; an empty session id is an invalid session.
package com.jd.verify;

import android.app.AlertDialog;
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
            new AlertDialog.Builder(context).setMessage(account)
                    .setPositiveButton("验证", (dialog, which) -> callback.onSuccess(new IninVerifyInfo(UUID.randomUUID().toString())))
                    .setOnCancelListener(dialog -> callback.onDialogCancel())
                    .show();
            callback.showCap();
        }
    }

    public void free() {
        privacyInfoProxy = null;
    }
}
