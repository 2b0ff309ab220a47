package com.telrilio.injector.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用于RetrofitManager类上面
 * 该组件将自动根据分支和打包类型配置baseUrl
 * <p>
 * buildType:
 * 1. debug
 * 2. releaseTest
 * 3. releaseDbg
 * 4. releasePre
 * 5. release
 * 6. 自定义类型，目前InstantApp中需要用到"ia"
 * <p>
 * {
 * <p>
 * httpUrl {
 * buildTypes {
 * "release", {
 * baseUrl = "https://api.example:666/"
 * debug = 'false'
 * }
 * }
 * <p>
 * davai {
 * buildTypes {
 * "release", {
 * baseUrl = "https://api.example:666/"
 * debug = 'false'
 * }
 * }
 * flavors {
 * ishow {
 * buildTypes {
 * "release", {
 *    baseUrl = "https://api.example:666/"
 * *                debug = 'false'
 * }
 * }
 * }
 * }
 * <p>
 * }
 * <p>
 * }
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface HttpUrlComponentTag {

  /**
   * 分支名
   *
   * @return
   */
  String flavor() default "any";

  /**
   * 构建类型
   *
   * @return
   */
  String buildType() default "debug";

}
