/*
 * Adds the one application class this module contributes to a list the caller supplies and later
 * reads.
 */
package com.telrilio.injector.generate.applicationComponent;

import com.telrilio.injector.facade.annotation.IApplicationComponentGroup;
import com.telrilio.parent.study.StudyApplication;

import java.util.List;

public class Inject$$ApplicationComponentGroup$$module_study implements IApplicationComponentGroup {
    @Override
    public void loadInto(List<Class> sets) {
        sets.add(StudyApplication.class);
    }
}
