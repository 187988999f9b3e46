/*
 * Carries an HTTP status beside the usual message and cause. The code has no getter and only shows
 * in toString, e.g. "NetworkException{code=-1, message=timeout}".
 */
package com.jd.ixvato.network;

/**
 * A failed IxvaTo request: the HTTP code (-1 when no answer came) and why.
 */
public class NetworkException extends Exception {
    private final int code;

    public NetworkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    @Override
    public String toString() {
        return "NetworkException{code=" + code + ", message=" + getMessage() + "}";
    }
}
