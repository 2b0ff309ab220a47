// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.calendar;

import android.content.Context;

import org.joda.time.LocalDate;

/** One week, Sunday to Saturday. */
public class WeekCalendar extends BaseCalendar {
    WeekCalendar(Context context, MiuiCalendar host) {
        super(context, host, 1);
    }

    @Override
    LocalDate anchorOf(LocalDate date) {
        return date.minusDays(date.getDayOfWeek() % 7);
    }

    @Override
    LocalDate step(int pages) {
        return anchor.plusWeeks(pages);
    }

    @Override
    boolean inPage(LocalDate date) {
        return !date.isBefore(anchor) && !date.isAfter(anchor.plusDays(6));
    }

    public LocalDate getFirstDate() {
        return anchor;
    }
}
