/*
 * Forwards every Bundle argument of a call on a dynamic proxy to a consumer that is looked up at
 * call time, so the holder's callback may be set after the proxy is built. Object methods are
 * answered locally, and every other call returns null.
 */
package com.selroza.risk.identity.verify.ocr;

import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * OCR 模块回调接口的代理：回调中携带的 Bundle 结果交给 holder 的 callback
 */
public class OcrInvocationHandler implements InvocationHandler {
    /**
     * Yields null while no callback is set, and Bundles are then skipped.
     */
    private final Supplier<Consumer<Bundle>> callback;

    public OcrInvocationHandler(OcrHolder holder) {
        this(() -> holder.callback == null ? null : holder.callback::onResult);
    }

    protected OcrInvocationHandler(Supplier<Consumer<Bundle>> callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Keeps equals, hashCode and toString off the forwarding path. equals compares proxy
        // identity, and toString describes this handler.
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? proxy == args[0] : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : toString();
        }
        if (args != null) {
            for (Object arg : args) {
                Consumer<Bundle> target = callback.get();
                if (arg instanceof Bundle && target != null) {
                    target.accept((Bundle) arg);
                }
            }
        }
        // Null suits only void or object return types; a proxied method returning a primitive
        // would make the proxy throw NullPointerException.
        return null;
    }
}
