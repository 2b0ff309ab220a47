// Stand-in for BannerViewPager (com.zhpan.bannerview): only the members the app calls.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * A ViewPager2 with a row of page marks drawn at the bottom. Indicator style and slide mode, loop
 * and lifecycle are taken and have no effect; the pager does not cycle or play on its own.
 */
public class BannerViewPager<T> extends FrameLayout {
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mark = new RectF();
    private BaseBannerAdapter<? extends T> adapter;
    private OnPageClickListener pageClickListener;
    private int normalColor = Color.parseColor("#80FFFFFF");
    private int checkedColor = Color.WHITE;
    private int normalWidth;
    private int checkedWidth;
    private int indicatorHeight;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        normalWidth = checkedWidth = indicatorHeight = Math.round(6 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public void setCanLoop(boolean canLoop) {
    }

    public void setIndicatorStyle(int style) {
    }

    public void setIndicatorSlideMode(int slideMode) {
    }

    public void setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    /** Marks are circles of these radii unless widths are set later. */
    public void setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        normalWidth = normalRadius * 2;
        checkedWidth = checkedRadius * 2;
        indicatorHeight = Math.max(normalWidth, checkedWidth);
        invalidate();
    }

    public void setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setLifecycleRegistry(Lifecycle lifecycle) {
    }

    public void setPageMargin(int margin) {
        pager.setPageTransformer(new MarginPageTransformer(margin));
    }

    /** Shows this much of the neighbouring pages on each side. */
    public void setRevealWidth(int revealWidth) {
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        rv.setPadding(revealWidth, 0, revealWidth, 0);
        rv.setClipToPadding(false);
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
    }

    public BaseBannerAdapter<? extends T> getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseBannerAdapter<? extends T> adapter) {
        this.adapter = adapter;
        if (adapter != null) adapter.pageClickListener = pageClickListener;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) adapter.pageClickListener = listener;
    }

    /** Shows the pages for the list with the adapter set before. */
    @SuppressWarnings("unchecked")
    public void create(List<T> data) {
        if (adapter == null) throw new IllegalStateException("setAdapter must come before create");
        List<T> list = (List<T>) adapter.mList;
        list.clear();
        if (data != null) list.addAll(data);
        if (pager.getAdapter() != adapter) pager.setAdapter(adapter);
        else adapter.notifyDataSetChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count < 2) return;
        int current = pager.getCurrentItem();
        float gap = indicatorHeight;
        float total = checkedWidth + (count - 1) * normalWidth + (count - 1) * gap;
        float x = (getWidth() - total) / 2f;
        float bottom = getHeight() - indicatorHeight * 2f;
        for (int i = 0; i < count; i++) {
            int w = i == current ? checkedWidth : normalWidth;
            mark.set(x, bottom - indicatorHeight, x + w, bottom);
            paint.setColor(i == current ? checkedColor : normalColor);
            canvas.drawRoundRect(mark, indicatorHeight / 2f, indicatorHeight / 2f, paint);
            x += w + gap;
        }
    }
}
