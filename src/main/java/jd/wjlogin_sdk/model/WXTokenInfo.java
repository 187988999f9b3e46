/*
 * Holds the WeChat authorization code in a mutable field; it is null until setCode is called.
 */
package jd.wjlogin_sdk.model;

/**
 * The code that WeChat's authorization answered, exchanged for a sign-in.
 */
public class WXTokenInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
