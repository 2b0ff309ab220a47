package com.melmemex.http;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope {code, message, data}; the payload is read from "data".
 */
public class HttpResult<T> extends BaseHttpResult {

    @SerializedName("data")
    private T result;

    public HttpResult() {
    }

    public HttpResult(int code) {
        this(code, "", null);
    }

    public HttpResult(int code, String message) {
        this(code, message, null);
    }

    public HttpResult(int code, String message, T result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
