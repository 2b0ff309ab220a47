/*
 * The registry is filled at start-up. init creates each listed group class by reflection, and each
 * group adds either ApplicationComponent classes to a list or HttpUrl classes to a map keyed by
 * string. afterInit then creates every listed component and passes it the application. Any failure
 * in init other than a missing class clears all state through destroy and makes init return false.
 * All state is static; the single instance only exposes the map through get.
 */
package com.telrilio.injector.api;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.telrilio.injector.base.UniqueKeyTreeMap;
import com.telrilio.injector.exception.InitException;
import com.telrilio.injector.facade.annotation.IApplicationComponentGroup;
import com.telrilio.injector.facade.annotation.IHttpUrlComponentGroup;
import com.telrilio.injector.facade.service.ApplicationComponent;
import com.telrilio.injector.facade.template.ILogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the groups the processors generated. They are looked up by name (the processors name them
 * after the module), as neither a device's dex files nor a JVM class path can be listed alike.
 */
final class _Injector {
    private static final String TAG = "Injector::";
    /**
     * The group names are fixed here; a class that cannot be found is logged and skipped, and init
     * goes on with the rest.
     */
    private static final String[] GROUPS = {
            "com.telrilio.injector.generate.applicationComponent.Inject$$ApplicationComponentGroup$$module_study",
            "com.telrilio.injector.generate.httpUrlComponent.Inject$$HttpUrlComponentGroup$$commonlib"};

    /**
     * Defaults to android.util.Log.i; it is package-visible and not final, so code in this package
     * can replace it.
     */
    static ILogger logger = Log::i;

    private static final _Injector instance = new _Injector();
    private static final List<Class> components = new ArrayList<>();
    private static final Map<String, Class> httpUrls = new UniqueKeyTreeMap<>("More than one HttpUrl for [%s]");
    private static Application application;

    private _Injector() {
    }

    static synchronized boolean init(Application app) {
        try {
            for (String name : GROUPS) {
                Class<?> clz;
                try {
                    clz = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    logger.info(TAG, "No group " + name);
                    continue;
                }
                Object group = clz.getConstructor().newInstance();
                // Any group that is not an application group is cast to an HttpUrl group; a class
                // of neither type throws ClassCastException, which the catch below handles.
                if (group instanceof IApplicationComponentGroup) {
                    ((IApplicationComponentGroup) group).loadInto(components);
                } else {
                    ((IHttpUrlComponentGroup) group).loadInto(httpUrls);
                }
            }
            // Set only after every group has loaded, so debuggable stays false while init is
            // unfinished or has failed.
            application = app;
            return true;
        } catch (Exception e) {
            logger.info(TAG, "Injector init failed: " + e);
            // Clears partly loaded entries, so a later init starts from empty instead of adding
            // duplicates.
            destroy();
            return false;
        }
    }

    /**
     * Needs a successful init first. Each component needs a public no-argument constructor, and a
     * reflective failure becomes an InitException that stops the rest of the list.
     */
    static void afterInit() {
        for (Class clz : components) {
            try {
                ((ApplicationComponent) clz.getConstructor().newInstance()).init(application);
            } catch (ReflectiveOperationException e) {
                throw new InitException("Injector::Init::Cannot create " + clz.getName() + ": " + e);
            }
        }
    }

    static boolean debuggable() {
        // Tests the FLAG_DEBUGGABLE bit in the application's flags, and is false before init or
        // after destroy.
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static synchronized void destroy() {
        components.clear();
        httpUrls.clear();
        application = null;
    }

    static _Injector getInstance() {
        return instance;
    }

    Map get() {
        return httpUrls;
    }
}
