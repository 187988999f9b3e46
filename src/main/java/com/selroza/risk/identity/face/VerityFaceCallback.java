/*
 * Receives the verification result, both as separate values and as one JSON string.
 */
package com.selroza.risk.identity.face;

import android.os.Bundle;

public interface VerityFaceCallback {
    void onVerifyResult(int code, String msg, String token, Bundle resultBundle, String resultJson);
}
