/*
 * Server response for a verification: a code, a message and optional data with the verify id,
 * child token and prompt text. The fields have getters only and no code here sets them, so an
 * instance carries whatever its deserializer wrote, and getData may return null.
 */
package com.selroza.risk.identity.face.bean;

import java.io.Serializable;

/**
 * 核验服务端返回结果
 */
public class IdentityResultIn implements Serializable {
    private int code;
    private String msg;
    private Data data;

    public static class Data implements Serializable {
        private String verifyId;
        private String childToken;
        private String promptMsg;

        public String getVerifyId() {
            return verifyId;
        }

        public String getChildToken() {
            return childToken;
        }

        public String getPromptMsg() {
            return promptMsg;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }
}
