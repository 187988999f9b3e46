/*
 * Fixed English error message strings exposed as public static final constants; the class holds no
 * other state and no methods.
 */
package jd.wjlogin_sdk.packet;

/**
 * Error message constants.
 */
public class ErrorMessages {
    public static final String MSG_A2_OR_PIN_NULL = "a2 or pin is null";
    public static final String MSG_TLV_0X5C_NULL = "Tlv0x5c is null";
    public static final String MSG_NETWORK_MOBILE_DISABLED = "network type_mobile disable";
    public static final String MSG_RESPONSE_NOT_200 = "response not 200";
    /**
     * This message and the next name LoginServiceController's runHttpService in their own text.
     */
    public static final String MSG_HTTP_RESULT_NULL = "LoginServiceController runHttpService result is null";
    public static final String MSG_HTTP_RESPONSE_EXCEPTION = "LoginServiceController runHttpService deal response exception";
    public static final String MSG_LOCAL_ERROR_RESULT_NULL = "local errorResult is null";
}
