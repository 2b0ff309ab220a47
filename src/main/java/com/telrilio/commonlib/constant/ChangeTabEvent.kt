/*
 * Wraps one read-only Int index; no range check is applied.
 */
package com.telrilio.commonlib.constant

class ChangeTabEvent(val index: Int)
