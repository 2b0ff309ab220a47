package com.telrilio.commonlib.http.bean;

/**
 * The 2 results of requests zipped together, handled as one by Combined2Handler.
 */
public class Combined2Response<R1, R2> {
    private final R1 response1;
    private final R2 response2;

    public Combined2Response(R1 response1, R2 response2) {
        this.response1 = response1;
        this.response2 = response2;
    }

    public R1 getResponse1() {
        return response1;
    }

    public R2 getResponse2() {
        return response2;
    }
}
