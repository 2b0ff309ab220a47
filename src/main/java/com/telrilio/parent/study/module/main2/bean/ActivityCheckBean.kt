/*
 * Wraps a single boolean value in a data class with value equality.
 */
package com.telrilio.parent.study.module.main2.bean

data class ActivityCheckBean(val data: Boolean)
