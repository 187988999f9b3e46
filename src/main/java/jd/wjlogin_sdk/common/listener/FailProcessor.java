/*
 * Routes a FailResult to one handler by its reply code: 0x80 and 0x81 and the ranges 0x77–0x7a and
 * 0x7b–0x7e are checked first, then the subclass's handleOwn, and anything left falls to
 * onCommonHandler. Subclasses declare the handlers for their own flow. OnCommonCallback and
 * OnDataCallback call handle after onFail.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/**
 * Hands a refusal to the handler of its reply code. The codes without a hex name are these; a code
 * that the processor has no handler for goes to onCommonHandler.
 */
public abstract class FailProcessor {
    public static final byte ACCOUNT_NOT_EXIST = 0x06;
    public static final byte GET_BACK_PASSWORD = 0x07;
    /**
     * Values above 0x7f need a byte cast and are negative as bytes, e.g. 0x80 is -128.
     */
    public static final byte SEND_MSG = (byte) 0x80;
    public static final byte SEND_MSG_WITHOUT_DIALOG = (byte) 0x81;
    public static final byte BIND_JD_ACCOUNT = (byte) 0x82;

    public abstract void onSendMsg(FailResult failResult);

    public abstract void onSendMsgWithoutDialog(FailResult failResult);

    public abstract void handleBetween0x77And0x7a(FailResult failResult);

    public abstract void handleBetween0x7bAnd0x7e(FailResult failResult);

    public abstract void onCommonHandler(FailResult failResult);

    void handle(FailResult failResult) {
        // Masking makes the code unsigned, e.g. byte -128 becomes 128 (0x80), so the range tests
        // and handleOwn's cases work; the two equality tests compare signed bytes directly.
        int code = failResult.getReplyCode() & 0xff;
        if (failResult.getReplyCode() == SEND_MSG) {
            onSendMsg(failResult);
        } else if (failResult.getReplyCode() == SEND_MSG_WITHOUT_DIALOG) {
            onSendMsgWithoutDialog(failResult);
        } else if (code >= 0x77 && code <= 0x7a) {
            handleBetween0x77And0x7a(failResult);
        } else if (code >= 0x7b && code <= 0x7e) {
            handleBetween0x7bAnd0x7e(failResult);
        } else if (!handleOwn(code, failResult)) {
            onCommonHandler(failResult);
        }
    }

    /**
     * Runs the processor's own handler of code (0-255) and says whether it had one.
     */
    abstract boolean handleOwn(int code, FailResult failResult);
}
