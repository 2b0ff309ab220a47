/*
 * MiuiCalendar variant that recomputes gesture offsets between the month and week layouts and
 * leaves nested pre-scrolls from its child unconsumed.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.necer.enumeration.CalendarState;

public class UndragableMiui10Calendar extends MiuiCalendar {

    public UndragableMiui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getGestureMonthUpOffset(float total) {
        float monthScrollTop;
        float monthOriginScrollTop;
        if (calendarState == CalendarState.MONTH) {
            monthOriginScrollTop = monthCalendar.getPivotDistanceFromTop() - Math.abs(monthCalendar.getY());
            monthScrollTop = monthCalendar.getPivotDistanceFromTop();
        } else {
            monthOriginScrollTop = monthCalendar.getDistanceFromTop(weekCalendar.getFirstDate()) - Math.abs(monthCalendar.getY());
            monthScrollTop = monthCalendar.getDistanceFromTop(weekCalendar.getFirstDate());
        }
        return getOffset(total * monthScrollTop / (monthHeight - weekHeight), monthOriginScrollTop);
    }

    @Override
    protected float getGestureMonthDownOffset(float total) {
        float monthOriginScrollTop = Math.abs(monthCalendar.getY());
        float monthScrollTop = calendarState == CalendarState.MONTH ? monthCalendar.getPivotDistanceFromTop() : monthCalendar.getDistanceFromTop(weekCalendar.getFirstDate());
        return getOffset(Math.abs(total * monthScrollTop / (monthHeight - weekHeight)), monthOriginScrollTop);
    }

    @Override
    protected float getGestureChildDownOffset(float total) {
        // Space between the child's current top and the full month height.
        float availableHeight =monthHeight - childView.getY();
        return getOffset(Math.abs(total), availableHeight);
    }

    @Override
    protected float getGestureChildUpOffset(float total) {
        // Distance the child can still rise before it reaches week height.
        return getOffset(total, childView.getY() - weekHeight);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

}
