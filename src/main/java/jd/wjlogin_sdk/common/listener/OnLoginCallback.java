/*
 * Offers only the constructor taking a FailProcessor, so login callers must pass one, possibly
 * null.
 */
package jd.wjlogin_sdk.common.listener;

/**
 * Answer of a call that signs the user in.
 */
public abstract class OnLoginCallback extends OnCommonCallback {

    public OnLoginCallback(FailProcessor failProcessor) {
        super(failProcessor);
    }
}
