/*
 * Unchecked exception carrying only a detail message, so callers need not declare it.
 */
package com.telrilio.injector.exception;

public class InitException extends RuntimeException {
    public InitException(String detailMessage) {
        super(detailMessage);
    }
}
