/*
 * Base Gson model for API responses, holding the JSON code and message fields.
 */
package com.melmemex.http;

import com.google.gson.annotations.SerializedName;

public class BaseHttpResult {
    public static final String CODE = "code";
    public static final String MESSAGE = "message";

    @SerializedName(CODE)
    public int code;

    @SerializedName(MESSAGE)
    public String message = "";


    @Override
    public String toString() {
        return "HttpResult{" +
                "\ncode=" + code +
                ", \nmessage='" + message + '\n' +
                '}';
    }

    /**
     * <p>
     * 方法：是否请求成功
     * </p>
     */
    public boolean isSuccess() {
        // Only code 200 counts as success; a missing code stays 0 and fails.
        return code == 200;
    }
}
