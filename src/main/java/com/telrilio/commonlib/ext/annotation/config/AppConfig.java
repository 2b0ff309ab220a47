package com.telrilio.commonlib.ext.annotation.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 通过该注解配置app
 * e.g
 * <pre>
 *     {@code
 *      @AppConfig(
 *          useEventBus = false
 *     )
 *   public class xx
 *    }
 *
 * 使用方式:{@link AppConfigProcess}
 */
@Retention(RetentionPolicy.RUNTIME) //运行时保留
@Target(ElementType.TYPE)
public @interface AppConfig {
  /**
   * 是否加入EventBus订阅队列
   * @return
   */
  boolean useEventBus() default false;
}
