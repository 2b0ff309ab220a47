/*
 * Reports whether two dates fall on the same calendar day in the default time zone by comparing
 * year, month and day of month; a null date gives false.
 */
package com.telrilio.parent.utils

import java.util.Calendar
import java.util.Date

fun isSameDate(date1: Date?, date2: Date?): Boolean {
    if (date1 == null || date2 == null) return false
    val cal1 = Calendar.getInstance()
    cal1.time = date1
    val cal2 = Calendar.getInstance()
    cal2.time = date2

    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
            cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE)
}
