/*
 * Callback that receives the final result code, message, token and payloads.
 */
package com.selroza.risk.identity.verify;

import android.os.Bundle;

/**
 * 身份核验结果回调
 */
public interface IdentityVerityCallback {
    void onVerifyResult(int code, String msg, String token, Bundle resultBundle, String resultJson);
}
