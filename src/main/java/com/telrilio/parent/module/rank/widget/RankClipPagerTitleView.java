/*
 * A tab title drawn straight onto the canvas: the text is drawn once in the normal color, then
 * again in a clip color limited to a horizontal slice. The slice grows while the tab is entered
 * and shrinks while it is left, so the color sweeps across the word. Measuring stores the text
 * bounds, widened by 12dp when a down-arrow bitmap is drawn after the text. onMeasure therefore
 * has to run before onDraw, and the content getters read the bounds it stored. Setters that change
 * size request layout; the color setters only redraw.
 */
package com.telrilio.parent.module.rank.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.telrilio.parent.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class RankClipPagerTitleView extends View implements IMeasurablePagerTitleView {
    private Paint mPaint;
    /**
     * Filled by measureTextBounds and read by measuring, drawing and the content getters; includes
     * the arrow's 12dp when the arrow is shown.
     */
    private Rect mTextBounds = new Rect();
    private String mText;
    /**
     * Fraction from 0 to 1 of the view width that is painted in the clip color, taken from the
     * pager's enter or leave progress.
     */
    private float mClipPercent;
    private int mTextColor;
    private int mClipColor;
    /**
     * True makes the clip slice start at the left edge, false at the right edge.
     */
    private boolean mLeftToRight;
    private boolean needDrawArrow;
    /**
     * Decoded only when the arrow is requested; otherwise it stays null.
     */
    private Bitmap mArrowIcon;

    public RankClipPagerTitleView(Context context) {
        super(context);
        init(context);
    }

    public RankClipPagerTitleView(Context context, Boolean needDrawArrow) {
        super(context);
        init(context);
        // The flag is set after init, which does not read it; measuring reads it later. The
        // Boolean is unboxed here, so it must not be null.
        this.needDrawArrow = needDrawArrow;
        if (needDrawArrow)
            mArrowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rank_arrow_down);


    }

    private void init(Context context) {
        // Default text size 16dp and side padding 10dp, both in pixels. Without vertical padding,
        // the non-EXACTLY height is just the glyph height.
        int textSize = UIUtil.dip2px(context, 16);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds must be refreshed first, because the width and height below are derived from
        // them.
        measureTextBounds();
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the given size, AT_MOST caps content plus padding at it, and UNSPECIFIED
        // takes content plus padding. For example, 60px text plus 40px padding under AT_MOST 80
        // gives 80.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(mTextBounds.width() + getPaddingLeft() + getPaddingRight(), val);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = mTextBounds.width() + getPaddingLeft() + getPaddingRight();
                break;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.AT_MOST:
                // The text bounds height covers only the glyphs actually present, not the font's
                // full ascent and descent.
                result = Math.min(mTextBounds.height() + getPaddingTop() + getPaddingBottom(), val);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = mTextBounds.height() + getPaddingTop() + getPaddingBottom();
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centering uses the stored bounds, which include the arrow's room, so text and arrow are
        // centered together as one block.
        int x = (getWidth() - mTextBounds.width()) / 2;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Because top is negative, this baseline puts the middle of the font's top-to-bottom span
        // at the view's middle. With height 100, top -40 and bottom 10 the baseline is 65, and the
        // span 25..75 is centered on 50.
        int y = (int) ((getHeight() - fontMetrics.bottom - fontMetrics.top) / 2);

        mPaint.setColor(mTextColor);
        canvas.drawText(mText, x, y, mPaint);
        if (needDrawArrow) {
            logd("mTextBounds.height=" + mTextBounds.height() +
                    " mArrowIcon.getScaledHeight(canvas)=" + mArrowIcon.getScaledHeight(canvas) +
                    " mArrowIcon.getHeight()=" + mArrowIcon.getHeight() +
                    " getWidth()=" + getWidth() +
                    " geiHeight()=" + getHeight());
            // Subtracting the 12dp added in measureTextBounds leaves the plain text width. The
            // arrow's x is measured from x, the start of the text.
            canvas.drawBitmap(mArrowIcon, x + mTextBounds.width() - ConvertUtils.dp2px(12f), (getHeight() - mArrowIcon.getHeight()) / 2, mPaint);
        }
        // The arrow is drawn before the clip, so it never takes the clip color; save and restore
        // keep the clip from reaching later drawing.
        canvas.save();
        if (mLeftToRight) {  // 从左到右
            // With width 100 and 0.3, left-to-right paints 0..30 in the clip color and
            // right-to-left paints 70..100.
            canvas.clipRect(0, 0, getWidth() * mClipPercent, getHeight());
        } else { // 从右到左
            canvas.clipRect(getWidth() * (1 - mClipPercent), 0, getWidth(), getHeight());
        }
        mPaint.setColor(mClipColor);
        // The same text at the same position, so only the clipped slice shows the second color
        // over the first.
        canvas.drawText(mText, x, y, mPaint);
        canvas.restore();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving flips the direction and inverts the fraction. Leaving 25% of the way
        // left-to-right keeps the right 75% in the clip color, shrinking toward the right edge.
        mLeftToRight = !leftToRight;
        mClipPercent = 1.0f - leavePercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Entering left-to-right grows the clip color from the left edge by the enter fraction.
        mLeftToRight = leftToRight;
        mClipPercent = enterPercent;
        invalidate();
    }

    /**
     * Selection draws nothing itself; the color comes only from enter and leave progress.
     */
    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }

    private void measureTextBounds() {
        // Null text measures an empty range; the arrow room is added afterwards, so the width is
        // text width plus 12dp.
        mPaint.getTextBounds(mText, 0, mText == null ? 0 : mText.length(), mTextBounds);
        logd("mTextBounds.width=" + mTextBounds.width() + " height=" + mTextBounds.height() + " left=" + mTextBounds.left + " right=" + mTextBounds.right + " top=" + mTextBounds.top + " bottom=" + mTextBounds.bottom);
        if (needDrawArrow)
            mTextBounds.set(mTextBounds.left,
                            mTextBounds.top,
                            mTextBounds.right + ConvertUtils.dp2px(12f),
                            mTextBounds.bottom);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        requestLayout();
    }

    /**
     * Behaves like setText; whether an arrow appears depends only on the constructor flag.
     */
    public void setTextWithArrow(String text) {
        mText = text;
        requestLayout();
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    /**
     * The value is passed straight to Paint.setTextSize, so it is in pixels.
     */
    public void setTextSize(int textSize) {
        mPaint.setTextSize(textSize);
        requestLayout();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return mClipColor;
    }

    public void setClipColor(int clipColor) {
        mClipColor = clipColor;
        invalidate();
    }

    @Override
    public int getContentLeft() {
        // Uses the bounds from the last measure, arrow room included, centered on the view in
        // parent coordinates.
        int contentWidth = mTextBounds.width();
        int contentLeft = getLeft() + getWidth() / 2 - contentWidth / 2;
        return contentLeft;
    }

    @Override
    public int getContentTop() {
        // Relative to the view's own top and based on the font's full metrics, as in
        // SimpleAlphaTitleView.
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        int contentWidth = mTextBounds.width();
        int contentRight = getLeft() + getWidth() / 2 + contentWidth / 2;
        return contentRight;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    private void logd(String msg) {
        // Only titles containing this fixed marker text are logged; everything else is dropped.
        if (mText.contains("本班")) {
            Log.d("WQF", msg);
        }
    }
}
