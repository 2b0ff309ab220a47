package com.telrilio.injector.facade.annotation;

import java.util.Map;

/** Generated per module: maps "buildType-flavor" to the module's HttpUrl classes. */
public interface IHttpUrlComponentGroup {
    void loadInto(Map<String, Class> routes);
}
