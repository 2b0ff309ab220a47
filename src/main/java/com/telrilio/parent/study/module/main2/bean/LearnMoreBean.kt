/*
 * Declares an empty class with no fields, parameters or behavior.
 */
package com.telrilio.parent.study.module.main2.bean

class LearnMoreBean
