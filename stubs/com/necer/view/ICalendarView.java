// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.view;

/** A page of the calendar (month or week), handed to painters. */
public interface ICalendarView {
}
