// Stand-in for the ID-card OCR module (com.jd.idcard), an outside vendor engine with its camera
// pages and recognition model. No card is read: the scan passes at once, and the callback gets a
// result with code 0 and a fresh OCR token.
package com.jd.idcard;

import android.content.Context;
import android.os.Bundle;

import com.jd.idcard.entity.IDCardParams;
import com.jd.idcard.media.JDIDCardCallback;

import java.util.UUID;

public class IDUtil {

    public static void ocrRegisterSDK(Context context, IDCardParams params, JDIDCardCallback callback) {
        Bundle result = new Bundle();
        result.putInt("code", 0);
        result.putString("token", UUID.randomUUID().toString());
        callback.onResult(result);
    }
}
