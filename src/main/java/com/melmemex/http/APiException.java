/*
 * Exception carrying an HTTP-style status code and message, built from a code, a bare message or
 * an HttpResult.
 */
package com.melmemex.http;

import android.text.TextUtils;

public class APiException extends Exception {

    public static final int CODE_ERROR = 400;
    private String message;

    private int code;

    /**
     * The code defaults to 400.
     */
    public APiException(String message) {
        this(CODE_ERROR, message);
    }

    public APiException(HttpResult httpResult) {
        this(httpResult.getCode(), httpResult.getMessage());
    }

    /**
     * A null or empty message is replaced with a fixed fallback text, so getMessage never returns
     * empty.
     */
    public APiException(int code, String message) {
        this.code = code;
        this.message = message;
        if (TextUtils.isEmpty(message)) {
            this.message = "系统错误";
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "APiException{" +
                "code=" + code +
                ", message='" + message + '}';
    }
}
