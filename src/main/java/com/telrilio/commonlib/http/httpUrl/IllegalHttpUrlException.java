/*
 * Unchecked exception for a rejected HTTP address, carrying only a message.
 */
package com.telrilio.commonlib.http.httpUrl;

public class IllegalHttpUrlException extends RuntimeException {
    public IllegalHttpUrlException(String detailMessage) {
        super(detailMessage);
    }
}
