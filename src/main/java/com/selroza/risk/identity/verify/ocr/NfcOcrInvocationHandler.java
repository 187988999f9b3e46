package com.selroza.risk.identity.verify.ocr;

import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * NfcOCR 模块回调接口的代理：回调中携带的 Bundle 结果交给 holder 的 callback
 */
public class NfcOcrInvocationHandler implements InvocationHandler {
    private final NfcOcrHolder holder;

    public NfcOcrInvocationHandler(NfcOcrHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? proxy == args[0] : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : toString();
        }
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Bundle && holder.callback != null) {
                    holder.callback.onResult((Bundle) arg);
                }
            }
        }
        return null;
    }
}
