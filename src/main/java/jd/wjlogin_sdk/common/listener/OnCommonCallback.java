/*
 * Defines the result contract of a call with no payload: subclasses implement the three outcomes,
 * and an optional FailProcessor further splits refusals by reply code.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/**
 * Answer of a sign-in call. The service calls one *HandleInner method; beforeHandleResult runs
 * first, then onSuccess, onError or onFail, and a refusal also goes to the fail processor if one
 * was given.
 */
public abstract class OnCommonCallback {
    /**
     * Null when built without one; then a refusal reaches only onFail.
     */
    private final FailProcessor failProcessor;

    public OnCommonCallback() {
        this(null);
    }

    public OnCommonCallback(FailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    /**
     * Empty hook; override it for work shared by every outcome.
     */
    public void beforeHandleResult() {
    }

    public abstract void onSuccess();

    public abstract void onError(ErrorResult errorResult);

    public abstract void onFail(FailResult failResult);

    public void onSuccessHandleInner() {
        beforeHandleResult();
        onSuccess();
    }

    public void onErrorHandleInner(ErrorResult errorResult) {
        beforeHandleResult();
        onError(errorResult);
    }

    public void onFailHandleInner(FailResult failResult) {
        beforeHandleResult();
        onFail(failResult);
        // Runs after onFail, so the generic handler always sees a refusal before the code-specific
        // one.
        if (failProcessor != null) {
            failProcessor.handle(failResult);
        }
    }
}
