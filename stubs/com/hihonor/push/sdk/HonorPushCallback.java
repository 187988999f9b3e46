package com.hihonor.push.sdk;

/**
 * Stand-in for Honor push's HonorPushCallback: onSuccess, or onFailure.
 */
public interface HonorPushCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String message);
}
