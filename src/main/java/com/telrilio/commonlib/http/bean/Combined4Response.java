/*
 * Holds four results in final fields set once by the constructor. getResponseN returns the Nth
 * constructor argument under its own type parameter, so the order of the arguments must match the
 * order in which the caller reads them.
 */
package com.telrilio.commonlib.http.bean;

/**
 * The 4 results of requests zipped together, handled as one by Combined4Handler.
 */
public class Combined4Response<R1, R2, R3, R4> {
    private final R1 response1;
    private final R2 response2;
    private final R3 response3;
    private final R4 response4;

    public Combined4Response(R1 response1, R2 response2, R3 response3, R4 response4) {
        this.response1 = response1;
        this.response2 = response2;
        this.response3 = response3;
        this.response4 = response4;
    }

    public R1 getResponse1() {
        return response1;
    }

    public R2 getResponse2() {
        return response2;
    }

    public R3 getResponse3() {
        return response3;
    }

    public R4 getResponse4() {
        return response4;
    }
}
