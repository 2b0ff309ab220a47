/*
 * Contract for receiving an informational message together with a tag.
 */
package com.telrilio.injector.facade.template;

public interface ILogger {
    void info(String tag, String message);
}
