// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.calendar;

import android.content.Context;

import org.joda.time.LocalDate;

/** Six weeks around one month. */
public class MonthCalendar extends BaseCalendar {
    MonthCalendar(Context context, MiuiCalendar host) {
        super(context, host, 6);
    }

    @Override
    LocalDate anchorOf(LocalDate date) {
        return date.withDayOfMonth(1);
    }

    @Override
    LocalDate step(int pages) {
        return anchor.plusMonths(pages);
    }

    @Override
    boolean inPage(LocalDate date) {
        return date.getYear() == anchor.getYear() && date.getMonthOfYear() == anchor.getMonthOfYear();
    }

    /** Distance from the top to the row that folds last (the pivot day's row). */
    public int getPivotDistanceFromTop() {
        return getDistanceFromTop(pivotDate(anchor));
    }

    public int getDistanceFromTop(LocalDate date) {
        return rowOf(date) * host.weekHeight;
    }
}
