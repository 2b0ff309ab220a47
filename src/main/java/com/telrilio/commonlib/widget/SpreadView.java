/*
 * Draws stroked concentric rings that grow outward from the view's center in a continuous
 * animation. onSizeChanged seeds a list of ring offsets spaced strokeWidth plus space apart, up to
 * the center-to-corner distance. Each onDraw draws every ring at radius plus its offset and grows
 * the offsets. It then adds a new ring at the center when there is room, drops the outermost ring
 * once it passes the limit, and schedules the next frame.
 */
package com.telrilio.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telrilio.commonlib.R;
import com.jiongbull.jlog.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹效果
 */
public class SpreadView extends View {

    private Paint paint = new Paint();
    private float centerX;
    private float centerY;
    private double maxRadius;
    private int radius; // 最里圈半径
    private int strokeWidth; // 画笔线条宽度
    private int space; // 圈间宽度


    /**
     * Offsets added to radius, ordered outermost first; the last element is the newest ring.
     */
    private List<Integer> spreadRadiusList = new ArrayList<>();

    private int incrementWidth;
    private int delayMilliseconds;

    public SpreadView(Context context) {
        this(context, null, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        int color = ta.getColor(R.styleable.SpreadView_spread_color, 0xFF000000);
        // The fallback values are plain pixels, because getDimension returns defaults unscaled.
        radius = (int) ta.getDimension(R.styleable.SpreadView_spread_radius, 100);
        strokeWidth = (int) ta.getDimension(R.styleable.SpreadView_spread_stroke_width, 50);
        space = (int) ta.getDimension(R.styleable.SpreadView_spread_space, 40);
        incrementWidth = (int) ta.getDimension(R.styleable.SpreadView_spread_increment, 1);
        delayMilliseconds = ta.getInt(R.styleable.SpreadView_spread_delay, 10);
        ta.recycle();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        maxRadius = Math.sqrt(centerX * centerX + centerY * centerY); // 获取最大的半径
        JLog.e("onSizeChanged", "centerX:" + centerX + ",centerY:" + centerY + ",maxRadius:" + maxRadius);
        spreadRadiusList.clear();
        double offset = 0;
        // Example: a 400x300 view gives center (200,150) and maxRadius 250. With the default step
        // of 90, the offsets 0, 90 and 180 are inserted at the front, giving [180, 90, 0].
        while (offset < maxRadius) {
            spreadRadiusList.add(0, (int) offset);
            offset += space + strokeWidth;
        }
    }


    /**
     * 发射水波纹
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < spreadRadiusList.size(); i++) {
            int offset = spreadRadiusList.get(i);
            canvas.drawCircle(centerX, centerY, radius + offset, paint);
            // With the defaults of 1 px every 10 ms, each ring moves outward about 100 px per
            // second.
            offset += incrementWidth;
            spreadRadiusList.set(i, offset);
        }

        // The list may be empty here once its only ring has been removed. A new ring starts then,
        // or once the newest one has moved one ring spacing outward.
        if (spreadRadiusList.isEmpty() || spreadRadiusList.get(spreadRadiusList.size() - 1) > strokeWidth + space) {
            spreadRadiusList.add(0);
        }

        // 达到最大半径，移除
        if (spreadRadiusList.get(0) >= maxRadius) {
            spreadRadiusList.remove(0);
        }
        if (isInEditMode()) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
        // This re-posts a redraw, so onDraw runs about every delayMilliseconds for as long as the
        // view is drawn.
        postInvalidateDelayed(delayMilliseconds);
    }
}
