/*
 * Reuses OcrInvocationHandler's Bundle forwarding, but looks up the target in NfcOcrHolder's
 * callback on each call instead of in OcrHolder's.
 */
package com.selroza.risk.identity.verify.ocr;

/**
 * NfcOCR 模块回调接口的代理：回调中携带的 Bundle 结果交给 holder 的 callback
 */
public class NfcOcrInvocationHandler extends OcrInvocationHandler {

    public NfcOcrInvocationHandler(NfcOcrHolder holder) {
        super(() -> holder.callback == null ? null : holder.callback::onResult);
    }
}
