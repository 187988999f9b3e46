/*
 * Adds account-login handlers for codes 0x06, 0x07, 0x08, 0x6a and 0x64, picked in handleOwn only
 * after the base class has ruled out its shared codes and ranges.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/**
 * Refusals of an account (name and password) login.
 */
public abstract class LoginFailProcessor extends FailProcessor {

    public abstract void accountNotExist(FailResult failResult);

    public abstract void handle0x8(FailResult failResult);

    public abstract void getBackPassword(FailResult failResult);

    public abstract void handle0x6a(FailResult failResult);

    public abstract void handle0x64(FailResult failResult);

    @Override
    boolean handleOwn(int code, FailResult failResult) {
        // code is already masked to 0-255; every case here is below 0x80, so the byte constants
        // match without masking.
        switch (code) {
            case ACCOUNT_NOT_EXIST:
                accountNotExist(failResult);
                return true;
            case GET_BACK_PASSWORD:
                getBackPassword(failResult);
                return true;
            case 0x8:
                handle0x8(failResult);
                return true;
            case 0x6a:
                handle0x6a(failResult);
                return true;
            case 0x64:
                handle0x64(failResult);
                return true;
            default:
                // Unlisted codes return to the base class, which calls onCommonHandler.
                return false;
        }
    }
}
