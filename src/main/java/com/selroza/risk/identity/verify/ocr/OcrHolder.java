/*
 * One shared instance whose callback OcrInvocationHandler reads fresh on each proxied call, so
 * setting or clearing it takes effect at once.
 */
package com.selroza.risk.identity.verify.ocr;

import android.os.Bundle;

/**
 * 持有当前 OCR 流程的结果回调，供动态代理转交结果
 */
public class OcrHolder {
    private static final OcrHolder INSTANCE = new OcrHolder();

    public OcrCallback callback;

    public interface OcrCallback {
        void onResult(Bundle bundle);
    }

    public static OcrHolder obtain() {
        return INSTANCE;
    }
}
