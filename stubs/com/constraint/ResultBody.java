// Plain stand-in for the SingSound speech-scoring SDK's end-of-evaluation report.
package com.constraint;

import org.json.JSONObject;

public class ResultBody {
    private final int code;
    private final String message;
    private final JSONObject result;

    public ResultBody(int code, String message, JSONObject result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message=" + message + ", result=" + result + "}";
    }
}
