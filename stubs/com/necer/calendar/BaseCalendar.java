// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import com.necer.painter.CalendarPainter;
import com.necer.view.ICalendarView;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/** One page of days, weeks starting on Sunday, drawn by the host's painter; a tap selects a day. */
public abstract class BaseCalendar extends View implements ICalendarView {
    final MiuiCalendar host;
    private final int rows;
    private final RectF rect = new RectF();
    private final int touchSlop;
    private float downX, downY;
    LocalDate anchor;

    BaseCalendar(Context context, MiuiCalendar host, int rows) {
        super(context);
        this.host = host;
        this.rows = rows;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.WHITE);
    }

    /** The page's anchor for a date: first of its month, or the Sunday of its week. */
    abstract LocalDate anchorOf(LocalDate date);

    abstract LocalDate step(int pages);

    /** Whether the date belongs to this page's month or week (grid days of other months don't). */
    abstract boolean inPage(LocalDate date);

    void show(LocalDate date) {
        anchor = anchorOf(date);
        invalidate();
    }

    LocalDate gridStart() {
        return anchor.minusDays(anchor.getDayOfWeek() % 7);
    }

    LocalDate gridEnd() {
        return gridStart().plusDays(rows * 7 - 1);
    }

    int rowOf(LocalDate date) {
        int row = Days.daysBetween(gridStart(), date).getDays() / 7;
        return Math.max(0, Math.min(rows - 1, row));
    }

    /** The selected day, else today, else the page's middle, if on this page. */
    LocalDate pivotDate(LocalDate fallback) {
        for (LocalDate d : host.selected) if (inPage(d)) return d;
        LocalDate today = LocalDate.now();
        return inPage(today) ? today : fallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CalendarPainter painter = host.painter;
        if (painter == null || anchor == null) return;
        float w = getWidth() / 7f;
        int h = host.weekHeight;
        rect.set(0, 0, getWidth(), rows * h);
        painter.onDrawCalendarBackground(this, canvas, rect, anchor, host.monthHeight - host.weekHeight, host.currentDistance());
        LocalDate start = gridStart();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < rows * 7; i++) {
            LocalDate d = start.plusDays(i);
            rect.set(i % 7 * w, i / 7 * h, (i % 7 + 1) * w, (i / 7 + 1) * h);
            if (!host.isAvailable(d)) painter.onDrawDisableDate(canvas, rect, d);
            else if (!inPage(d)) painter.onDrawLastOrNextMonth(canvas, rect, d, host.selected);
            else if (d.equals(today)) painter.onDrawToday(canvas, rect, d, host.selected);
            else painter.onDrawCurrentMonthOrWeek(canvas, rect, d, host.selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / host.weekHeight);
            if (anchor != null && col >= 0 && col < 7 && row >= 0 && row < rows) {
                host.onDateClicked(this, gridStart().plusDays(row * 7 + col));
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
