/*
 * Adds phone-flow handlers for codes 0x06, 0x73 and 0xb4, used only after the base class rules out
 * its shared codes and ranges.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/**
 * Refusals of the phone-number flows (SMS code, history check, phone password).
 */
public abstract class PhoneLoginFailProcessor extends FailProcessor {

    public abstract void handle0x73(FailResult failResult);

    public abstract void accountNotExist(FailResult failResult);

    public abstract void handle0xb4(FailResult failResult);

    @Override
    boolean handleOwn(int code, FailResult failResult) {
        switch (code) {
            case ACCOUNT_NOT_EXIST:
                accountNotExist(failResult);
                return true;
            case 0x73:
                handle0x73(failResult);
                return true;
            // 0xb4 matches as the unsigned value 180, which works because handle masks the byte
            // first.
            case 0xb4:
                handle0xb4(failResult);
                return true;
            default:
                return false;
        }
    }
}
