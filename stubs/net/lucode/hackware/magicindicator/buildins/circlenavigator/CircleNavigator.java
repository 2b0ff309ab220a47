// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/** One hollow dot per page, centred; a filled dot follows the pager. A tap reports the dot's index. */
public class CircleNavigator extends View implements IPagerNavigator {
    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int spacing;
    private final int stroke;
    private int count;
    private int color = Color.WHITE;
    private int current;
    private float offset;
    private OnCircleClickListener listener;

    public CircleNavigator(Context context) {
        super(context);
        radius = UIUtil.dip2px(context, 3);
        spacing = UIUtil.dip2px(context, 8);
        stroke = UIUtil.dip2px(context, 1);
    }

    public void setCircleCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        this.listener = listener;
    }

    private float firstX() {
        float total = count * 2 * radius + Math.max(0, count - 1) * spacing;
        return (getWidth() - total) / 2f + radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = count * 2 * radius + Math.max(0, count - 1) * spacing + 2 * stroke + getPaddingLeft() + getPaddingRight();
        int h = 2 * (radius + stroke) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        paint.setColor(color);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        float x0 = firstX();
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) canvas.drawCircle(x0 + i * (2 * radius + spacing), y, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x0 + (current + offset) * (2 * radius + spacing), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || count <= 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = Math.round((event.getX() - firstX()) / (2 * radius + spacing));
            if (index >= 0 && index < count) listener.onClick(index);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        offset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
