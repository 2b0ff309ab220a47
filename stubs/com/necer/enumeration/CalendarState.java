// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.enumeration;

public enum CalendarState {
    MONTH, WEEK
}
