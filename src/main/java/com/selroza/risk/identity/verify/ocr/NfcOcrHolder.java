/*
 * A single shared holder. NfcOcrInvocationHandler reads its callback field on every proxied call,
 * and while the field is null, results are dropped.
 */
package com.selroza.risk.identity.verify.ocr;

import android.os.Bundle;

/**
 * 持有当前 NfcOCR 流程的结果回调，供动态代理转交结果
 */
public class NfcOcrHolder {
    private static final NfcOcrHolder INSTANCE = new NfcOcrHolder();

    public NfcOcrCallback callback;

    public interface NfcOcrCallback {
        void onResult(Bundle bundle);
    }

    public static NfcOcrHolder obtain() {
        return INSTANCE;
    }
}
