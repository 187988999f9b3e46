/*
 * Adds union-login handlers for codes 0x82, 0x08, 0x24, 0x6a and 0x64, used once the shared codes
 * and ranges are ruled out.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/**
 * Refusals of a third-party (union) login such as WeChat.
 */
public abstract class UnionLoginFailProcessor extends FailProcessor {

    public abstract void bindJDAccount(FailResult failResult);

    public abstract void handle0x8(FailResult failResult);

    public abstract void handle0x24(FailResult failResult);

    public abstract void handle0x6a(FailResult failResult);

    public abstract void handle0x64(FailResult failResult);

    @Override
    boolean handleOwn(int code, FailResult failResult) {
        switch (code) {
            // BIND_JD_ACCOUNT is the negative byte -126; masking gives 130 to match the unsigned
            // code, and the result is still a constant expression as a case label requires.
            case BIND_JD_ACCOUNT & 0xff:
                bindJDAccount(failResult);
                return true;
            case 0x8:
                handle0x8(failResult);
                return true;
            case 0x24:
                handle0x24(failResult);
                return true;
            case 0x6a:
                handle0x6a(failResult);
                return true;
            case 0x64:
                handle0x64(failResult);
                return true;
            default:
                return false;
        }
    }
}
