/*
 * Holds an immutable refusal fixed in one constructor call. replyCode is a signed byte, so codes
 * 0x80 and above read as negative, and FailProcessor masks them with 0xff before its range checks.
 * The constructor checks nothing, so any other field may be null or 0.
 */
package jd.wjlogin_sdk.model;

/**
 * A call that the sign-in service answered with a refusal: its reply code picks the handler, the
 * message is shown to the user, and strVal, intVal and jumpResult carry what the code needs.
 */
public class FailResult {
    private final byte replyCode;
    private final String message;
    private final String strVal;
    private final int intVal;
    private final JumpResult jumpResult;

    public FailResult(byte replyCode, String message, String strVal, int intVal, JumpResult jumpResult) {
        this.replyCode = replyCode;
        this.message = message;
        this.strVal = strVal;
        this.intVal = intVal;
        this.jumpResult = jumpResult;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }

    public String getStrVal() {
        return strVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public JumpResult getJumpResult() {
        return jumpResult;
    }
}
