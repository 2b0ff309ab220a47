// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.SelectedModel;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.utils.Attrs;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Month view that folds into a week view, with the content child (the one child given in the
 * layout) below it. Dragging on the calendar, or scrolling the child, folds and unfolds it; the
 * getGesture*Offset methods say how far month and child move for a drag.
 */
public class MiuiCalendar extends FrameLayout implements ICalendar {
    protected CalendarState calendarState = CalendarState.MONTH;
    protected MonthCalendar monthCalendar;
    protected WeekCalendar weekCalendar;
    protected int monthHeight;
    protected int weekHeight;
    protected View childView;
    final List<LocalDate> selected = new ArrayList<>();
    CalendarPainter painter;
    private final Attrs attrs = new Attrs();
    private final int touchSlop;
    private LocalDate startDate = new LocalDate(1901, 1, 1);
    private LocalDate endDate = new LocalDate(2099, 12, 31);
    private LocalDate initDate = LocalDate.now();
    private OnCalendarChangedListener changedListener;
    private OnCalendarStateChangedListener stateListener;
    private float downY, lastY;
    private boolean dragging;

    public MiuiCalendar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        float dp = getResources().getDisplayMetrics().density;
        // Colours, sizes and alpha values are fixed here and the layout's AttributeSet only
        // reaches the FrameLayout, so calendar attributes set in XML are ignored; NCalendar reads
        // them from the layout.
        attrs.solarTextColor = Color.parseColor("#333333");
        attrs.selectSolarTextColorColor = Color.WHITE;
        attrs.solarTextSize = Math.round(16 * getResources().getDisplayMetrics().scaledDensity);
        attrs.hollowCircleColor = Color.parseColor("#7B58F9");
        attrs.selectCircleRadius = Math.round(18 * dp);
        attrs.pointColor = Color.parseColor("#FF7043");
        attrs.pointSize = Math.round(2 * dp);
        attrs.pointDistance = Math.round(3 * dp);
        attrs.alphaColor = 90;
        attrs.disabledAlphaColor = 50;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        weekHeight = Math.round(48 * dp);
        monthHeight = weekHeight * 6;
        monthCalendar = new MonthCalendar(context, this);
        weekCalendar = new WeekCalendar(context, this);
        addView(monthCalendar, new LayoutParams(LayoutParams.MATCH_PARENT, monthHeight));
        addView(weekCalendar, new LayoutParams(LayoutParams.MATCH_PARENT, weekHeight));
        weekCalendar.setVisibility(INVISIBLE);
        monthCalendar.show(initDate);
        weekCalendar.show(initDate);
        // Runs once attached, after the caller has set its interval and listeners: selects the start day.
        post(() -> onDateClicked(monthCalendar, clamp(initDate)));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != monthCalendar && v != weekCalendar) childView = v;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (childView != null) {
            childView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - weekHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging) applyState();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != monthCalendar || childView == null) return super.drawChild(canvas, child, drawingTime);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), childView.getY());
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    private void applyState() {
        if (calendarState == CalendarState.MONTH) {
            monthCalendar.setY(0);
            if (childView != null) childView.setY(monthHeight);
            weekCalendar.setVisibility(INVISIBLE);
        } else {
            monthCalendar.setY(-monthCalendar.getDistanceFromTop(weekCalendar.getFirstDate()));
            if (childView != null) childView.setY(weekHeight);
            weekCalendar.setVisibility(VISIBLE);
        }
        invalidate();
    }

    int currentDistance() {
        return childView == null ? 0 : (int) childView.getY() - weekHeight;
    }

    boolean isAvailable(LocalDate date) {
        return !date.isBefore(startDate) && !date.isAfter(endDate);
    }

    private LocalDate clamp(LocalDate date) {
        return date.isBefore(startDate) ? startDate : date.isAfter(endDate) ? endDate : date;
    }

    void onDateClicked(BaseCalendar calendar, LocalDate date) {
        if (!isAvailable(date)) return;
        selected.clear();
        selected.add(date);
        monthCalendar.show(date);
        weekCalendar.show(date);
        applyState();
        if (changedListener != null) {
            changedListener.onCalendarChange(calendar, date.getYear(), date.getMonthOfYear(), date);
        }
    }

    private void turnPage(int pages) {
        BaseCalendar calendar = calendarState == CalendarState.MONTH ? monthCalendar : weekCalendar;
        LocalDate anchor = calendar.step(pages);
        LocalDate old = calendar.anchor;
        calendar.anchor = anchor;
        if (calendar.gridEnd().isBefore(startDate) || calendar.gridStart().isAfter(endDate)) {
            calendar.anchor = old;
            return;
        }
        selected.clear();
        LocalDate pivot = calendar.pivotDate(calendar == monthCalendar ? anchor : anchor.plusDays(3));
        if (calendar == monthCalendar) weekCalendar.show(pivot);
        else monthCalendar.show(pivot);
        applyState();
        monthCalendar.invalidate();
        weekCalendar.invalidate();
        if (changedListener != null) {
            changedListener.onCalendarChange(calendar, pivot.getYear(), pivot.getMonthOfYear(), null);
        }
    }

    private void setState(CalendarState state) {
        boolean changed = calendarState != state;
        calendarState = state;
        dragging = false;
        applyState();
        if (changed && stateListener != null) stateListener.onCalendarStateChange(state);
    }

    // ---- folding by drag ----

    /** Caps offset at max (both taken as distances), keeping the sign of offset. */
    protected float getOffset(float offset, float max) {
        float d = Math.min(Math.abs(offset), Math.abs(max));
        return offset < 0 ? -d : d;
    }

    protected float getGestureMonthUpOffset(float total) {
        return getOffset(total, monthCalendar.getPivotDistanceFromTop() - Math.abs(monthCalendar.getY()));
    }

    protected float getGestureMonthDownOffset(float total) {
        return getOffset(Math.abs(total), Math.abs(monthCalendar.getY()));
    }

    protected float getGestureChildDownOffset(float total) {
        return getOffset(Math.abs(total), monthHeight - childView.getY());
    }

    protected float getGestureChildUpOffset(float total) {
        return getOffset(total, childView.getY() - weekHeight);
    }

    /** dy > 0 folds (finger moves up), dy < 0 unfolds. */
    private void dragBy(float dy) {
        if (childView == null || dy == 0) return;
        dragging = true;
        if (dy > 0) {
            monthCalendar.setY(monthCalendar.getY() - getGestureMonthUpOffset(dy));
            childView.setY(childView.getY() - getGestureChildUpOffset(dy));
        } else {
            monthCalendar.setY(monthCalendar.getY() + getGestureMonthDownOffset(dy));
            childView.setY(childView.getY() + getGestureChildDownOffset(dy));
        }
        weekCalendar.setVisibility(childView.getY() <= weekHeight ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void settle() {
        dragging = false;
        if (childView.getY() < (monthHeight + weekHeight) / 2f) toWeek();
        else toMonth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && childView != null
                && downY < childView.getY() && Math.abs(ev.getY() - downY) > touchSlop) {
            lastY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            dragBy(lastY - ev.getY());
            lastY = ev.getY();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            settle();
        }
        return childView != null;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (childView == null) return;
        boolean fold = dy > 0 && childView.getY() > weekHeight;
        boolean unfold = dy < 0 && childView.getY() < monthHeight && !target.canScrollVertically(-1);
        if (fold || unfold) {
            dragBy(dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        if (dragging) settle();
    }

    // ---- members the app calls ----

    @Override
    public Attrs getAttrs() {
        return attrs;
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        painter = calendarPainter;
        notifyCalendar();
    }

    /** SINGLE_UNSELECTED, the one mode there is. */
    public void setSelectedMode(SelectedModel selectedModel) {
    }

    /** Dates as yyyy-MM-dd; only days in [start, end] can be picked; the calendar opens on init. */
    public void setDateInterval(String startFormatDate, String endFormatDate, String initFormatDate) {
        startDate = LocalDate.parse(startFormatDate);
        endDate = LocalDate.parse(endFormatDate);
        initDate = clamp(LocalDate.parse(initFormatDate));
        monthCalendar.show(initDate);
        weekCalendar.show(initDate);
        applyState();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        changedListener = listener;
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        stateListener = listener;
    }

    public CalendarState getCalendarState() {
        return calendarState;
    }

    public void toWeek() {
        if (calendarState == CalendarState.MONTH) weekCalendar.show(monthCalendar.pivotDate(monthCalendar.anchor));
        setState(CalendarState.WEEK);
    }

    public void toMonth() {
        if (calendarState == CalendarState.WEEK) {
            LocalDate first = weekCalendar.getFirstDate();
            LocalDate pivot = weekCalendar.pivotDate(null);
            if (pivot != null) monthCalendar.show(pivot);
            else if (!monthCalendar.inPage(first) && !monthCalendar.inPage(first.plusDays(6))) monthCalendar.show(first.plusDays(3));
        }
        setState(CalendarState.MONTH);
    }

    public void toLastPager() {
        turnPage(-1);
    }

    public void toNextPager() {
        turnPage(1);
    }

    public void notifyCalendar() {
        monthCalendar.invalidate();
        weekCalendar.invalidate();
    }
}
