/*
 * Empty marker class with no fields, told apart only by type.
 */
package com.telrilio.commonlib.constant

class FirstGuideMain
