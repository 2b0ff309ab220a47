/*
 * Gives app code a static entry point. init copies the logger and runs the initializer, and only
 * runs afterInit and sets hasInit when that reports success. getInstance throws until then, so
 * init must be called first. destroy clears the flag so a later init runs again.
 */
package com.telrilio.injector.api;

import android.app.Application;

import com.telrilio.injector.exception.InitException;
import com.telrilio.injector.facade.template.ILogger;

import java.util.Map;

public final class Injector {

    /**
     * Holds the initializer's own return value, so a failed init leaves it false and the next init
     * call retries.
     */
    private volatile static boolean hasInit = false;

    private volatile static Injector instance = null;

    public static ILogger logger = null;

    private Injector() {
    }

    public static void init(Application application) {
        if (!hasInit) {
            // The logger is copied before any logging, so the start message below can be written.
            logger = _Injector.logger;
            logger.info("Injector::", "Injector init start.");

            hasInit = _Injector.init(application);
            if (hasInit) {
                _Injector.afterInit();
            }

            logger.info("Injector::", "Injector init over.");
        }
    }

    public static Injector getInstance() {
        if (!hasInit) {
            throw new InitException("Injector::Init::Invoke init(context) first!");
        } else {
            // Double-checked locking: instance is volatile so other threads never see a half-built
            // object.
            if (null == instance) {
                synchronized (Injector.class) {
                    if (null == instance) {
                        instance = new Injector();
                    }
                }
            }

            return instance;
        }
    }

    public static boolean debuggable() {
        return _Injector.debuggable();
    }

    public synchronized void destroy() {
        _Injector.destroy();
        // instance is kept, so after a new init, getInstance returns the same object.
        hasInit = false;
    }

    public Map get() {
        return _Injector.getInstance().get();
    }

}
