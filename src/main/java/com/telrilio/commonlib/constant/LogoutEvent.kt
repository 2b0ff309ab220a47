/*
 * Holds one flag, isUserAction, false unless the caller passes true.
 */
package com.telrilio.commonlib.constant

class LogoutEvent(val isUserAction: Boolean = false)
