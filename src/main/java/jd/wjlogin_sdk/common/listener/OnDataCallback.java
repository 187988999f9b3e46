/*
 * Mirrors OnCommonCallback but delivers a typed payload to onSuccess; the same before-hook and
 * fail-processor order applies.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/**
 * Answer of a sign-in call that returns data; handled as OnCommonCallback.
 */
public abstract class OnDataCallback<T> {
    /**
     * Optional; when null, refusals go to onFail only.
     */
    private final FailProcessor failProcessor;

    public OnDataCallback() {
        this(null);
    }

    public OnDataCallback(FailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    public void beforeHandleResult() {
    }

    public abstract void onSuccess(T data);

    public abstract void onError(ErrorResult errorResult);

    public abstract void onFail(FailResult failResult);

    /**
     * data is passed on unchecked, so onSuccess receives null if the caller supplies it.
     */
    public void onSuccessHandleInner(T data) {
        beforeHandleResult();
        onSuccess(data);
    }

    public void onErrorHandleInner(ErrorResult errorResult) {
        beforeHandleResult();
        onError(errorResult);
    }

    public void onFailHandleInner(FailResult failResult) {
        beforeHandleResult();
        onFail(failResult);
        // Dispatch by reply code happens only after onFail has run.
        if (failProcessor != null) {
            failProcessor.handle(failResult);
        }
    }
}
