/*
 * Reads @AppConfig from the object's runtime class and sets the object's isEventBusOn field to its
 * useEventBus value by reflection.
 */
package com.telrilio.commonlib.ext.annotation.config;


import org.joor.Reflect;

public class AppConfigProcess {
  public static void inject(final Object object) {
    AppConfig annotation = object.getClass().getAnnotation(AppConfig.class);
    if (annotation == null) {
      return;
    }
    boolean useEventBus = annotation.useEventBus();

    //配置EventBus
    try {
      // If the field is missing, the exception is printed and nothing is set.
      Reflect.on(object).set("isEventBusOn", useEventBus);
    } catch (org.joor.ReflectException e) {
      e.printStackTrace();
    }
  }

}
