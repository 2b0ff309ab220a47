package com.telrilio.injector.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an {@link com.telrilio.injector.facade.service.ApplicationComponent} that Injector starts
 * with the application.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface ApplicationComponentTag {
}
