/*
 * Custom calendar painter that draws each day cell as its number, or "今" for today. It puts a
 * filled circle behind selected days and a dot below the number for days in the completed or
 * uncompleted task lists. Every onDraw callback except the one for disabled dates goes through
 * drawCalenderDay, which picks alpha and selection before drawSolar draws. The task lists are set
 * from outside and read during each draw, so changes appear only when the calendar next redraws.
 */
package com.telrilio.parent.module.study

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import com.necer.calendar.ICalendar
import com.necer.painter.CalendarPainter
import com.necer.utils.Attrs
import com.necer.view.ICalendarView
import org.joda.time.LocalDate

class CoursePlanCalenderPainter(val context: Context, calendarView: ICalendar) : CalendarPainter {
    /**
     * Attributes are read once, at construction, from the calendar passed in.
     */
    private val mAttrs: Attrs = calendarView.attrs
    private val mTextPaint: Paint = getPaint()
    /**
     * Shared by the selection circle and the task dots. Each draw sets the colour first, and
     * Paint.setColor also replaces the alpha.
     */
    private val mCirclePaint: Paint = getPaint()//画圆点的画笔
    /**
     * 255 is full opacity for the paint alpha.
     */
    private val noAlphaColor = 255
    private val taskFinishColor = Color.parseColor("#0BBB07")

    /**
     * Null or empty lists draw no dots.
     */
    private var mCompletedTaskList: List<LocalDate>? = null
    private var mUnCompletedTaskList: List<LocalDate>? = null

    fun setCompletedTaskList(completedTaskList: List<LocalDate>?) {
        mCompletedTaskList = completedTaskList
    }

    fun setUnCompletedTaskList(unCompletedTaskList: List<LocalDate>?) {
        mUnCompletedTaskList = unCompletedTaskList
    }

    private fun getPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.DEFAULT_BOLD
        return paint
    }

    /**
     * Today is never treated as an adjacent-month day, so it is drawn fully opaque.
     */
    override fun onDrawToday(canvas: Canvas, rectF: RectF, localDate: LocalDate, selectedDateList: MutableList<LocalDate>) {
        drawCalenderDay(canvas, rectF, localDate, selectedDateList, false, true)
    }

    override fun onDrawCurrentMonthOrWeek(canvas: Canvas, rectF: RectF, localDate: LocalDate, selectedDateList: MutableList<LocalDate>) {
        drawCalenderDay(canvas, rectF, localDate, selectedDateList, false, false)
    }

    /**
     * Disabled dates get the disabled alpha and no selection circle, but still receive task dots.
     */
    override fun onDrawDisableDate(canvas: Canvas, rectF: RectF, localDate: LocalDate) {
        drawSolar(canvas, rectF, localDate, mAttrs.disabledAlphaColor, false, false)
    }

    override fun onDrawLastOrNextMonth(canvas: Canvas, rectF: RectF, localDate: LocalDate, selectedDateList: MutableList<LocalDate>) {
        drawCalenderDay(canvas, rectF, localDate, selectedDateList, true, false)
    }

    /**
     * No per-cell background is drawn.
     */
    override fun onDrawCalendarBackground(iCalendarView: ICalendarView?, canvas: Canvas?, rectF: RectF?, localDate: LocalDate?, totalDistance: Int, currentDistance: Int) {}

    /**
     * 统一绘制日历中的一天
     */
    private fun drawCalenderDay(canvas: Canvas, rectF: RectF, localDate: LocalDate, selectedDateList: MutableList<LocalDate>, isLastOrNextMonth: Boolean, isToday: Boolean) {
        var alphaColor = noAlphaColor
        if (isLastOrNextMonth) {
            alphaColor = mAttrs.alphaColor
        }
        // Selection is by LocalDate equality with entries of the list.
        val isSelect = selectedDateList.contains(localDate)
        drawSolar(canvas, rectF, localDate, alphaColor, isSelect, isToday)
    }

    private fun drawSolar(canvas: Canvas, rectF: RectF, date: LocalDate, alphaColor: Int, isSelect: Boolean, isToday: Boolean) {
        if (isSelect) {
            // The circle is drawn before the text so the number stays on top.
            drawSelectBg(canvas, rectF)
            mTextPaint.color = mAttrs.selectSolarTextColorColor
        } else {
            mTextPaint.color = mAttrs.solarTextColor
        }
        // Alpha is set after the colour because assigning the colour resets the alpha.
        mTextPaint.alpha = alphaColor
        mTextPaint.textSize = mAttrs.solarTextSize.toFloat()
        // Only numbered days switch to the asset font; today's label keeps whatever typeface the
        // shared paint already holds.
        if (!isToday) {
            mTextPaint.typeface = Typeface.createFromAsset(context.assets, "price_num_font.ttf")
        }
        // Horizontal centring comes from the CENTER text alignment, vertical centring from
        // getBaseLineY.
        canvas.drawText(if (isToday) "今" else date.dayOfMonth.toString(), rectF.centerX(), getBaseLineY(rectF), mTextPaint)
        // A date in both lists gets two dots at the same spot, and the uncompleted colour ends on
        // top.
        if (mCompletedTaskList?.contains(date) == true) {
            drawPoint(canvas, rectF, alphaColor, taskFinishColor, date)
        }
        if (mUnCompletedTaskList?.contains(date) == true) {
            drawPoint(canvas, rectF, alphaColor, mAttrs.pointColor, date)
        }
    }

    private fun drawPoint(canvas: Canvas, rectF: RectF, alphaColor: Int, pointColor: Int, date: LocalDate) {
        mCirclePaint.color = pointColor
        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.alpha = alphaColor
        // Dot centre y = centerY + selectCircleRadius - pointSize - pointDistance. For example,
        // centre 50, radius 20, pointSize 3 and distance 5 give y 62, so the dot's bottom at 65
        // sits 5 inside the circle's bottom at 70.
        canvas.drawCircle(rectF.centerX(), rectF.centerY() + mAttrs.selectCircleRadius - mAttrs.pointSize - mAttrs.pointDistance, mAttrs.pointSize.toFloat(), mCirclePaint)
    }

    private fun drawSelectBg(canvas: Canvas, rectF: RectF) {
        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.color = mAttrs.hollowCircleColor
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), mAttrs.selectCircleRadius.toFloat(), mCirclePaint)
    }

    private fun getBaseLineY(rectF: RectF): Float {
        val fontMetrics = mTextPaint.fontMetrics
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        // Centres the text box vertically. For example, top -30 and bottom 8 give height 38, and
        // centerY 50 gives baseline 50 - 19 + 30 = 61, so the glyphs span 31 to 69, around 50.
        return rectF.centerY() - fontHeight / 2 - fontMetrics.top
    }
}
