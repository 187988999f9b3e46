/*
 * Plain mutable holder: each setter overwrites its field with no validation, so a caller can fill
 * the success flag, token and error independently.
 */
package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ErrorResult;

/**
 * Holds a result value, a success flag and an error result.
 */
public class ResultHolder {
    /**
     * Null until setToken is called.
     */
    private String token;
    /**
     * Defaults to false until setSuccess is called; nothing ties it to whether errorResult is set.
     */
    private boolean success;
    private ErrorResult errorResult;

    public void setErrorResult(ErrorResult errorResult) {
        this.errorResult = errorResult;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErrorResult getErrorResult() {
        return this.errorResult;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
