package com.telrilio.injector.facade.annotation;

import java.util.List;

/** Generated per module: adds the module's ApplicationComponent classes to the list. */
public interface IApplicationComponentGroup {
    void loadInto(List<Class> sets);
}
