// Stand-in for the captcha SDK's (com.jd.verify) answer to a captcha session.
package com.jd.verify;

import com.jd.verify.model.IninVerifyInfo;

public interface ShowCapWithCancelCallback {
    void onSuccess(IninVerifyInfo ininVerifyInfo);

    void invalidSessiongId();

    void onFail(String msg);

    void showCap();

    void loadFail();

    void showButton(int type);

    void onSSLError();

    void onDialogCancel();
}
