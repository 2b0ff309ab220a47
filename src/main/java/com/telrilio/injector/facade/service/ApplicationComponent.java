package com.telrilio.injector.facade.service;

import android.app.Application;

/** A module's start-up hook; Injector creates it with its no-argument constructor. */
public interface ApplicationComponent {
    void init(Application application);
}
