/*
 * Builds ErrorResults, filling a missing message from the cause; with no message and no cause, or
 * a cause without a message, the message stays null.
 */
package jd.wjlogin_sdk.packet;

import jd.wjlogin_sdk.model.ErrorResult;

public class ErrorFactory {

    /**
     * Without a message the cause's message is used.
     */
    public static ErrorResult create(int errorCode, String errorMsg, Throwable cause) {
        if (errorMsg == null && cause != null) {
            errorMsg = cause.getMessage();
        }
        return new ErrorResult(errorCode, errorMsg);
    }
}
