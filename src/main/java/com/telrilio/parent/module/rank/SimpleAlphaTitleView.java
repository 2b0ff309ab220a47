/*
 * A centered, single-line pager tab title that is fully opaque when selected and half transparent
 * otherwise. It reports its text's bounds to an indicator through the IMeasurablePagerTitleView
 * getters. Horizontal bounds come from the measured pixel width of the text, centered in the view.
 * Vertical bounds come from the font metrics, centered on the view height. Enter and leave
 * progress is ignored, so opacity changes in one step rather than fading with the swipe.
 */
package com.telrilio.parent.module.rank;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class SimpleAlphaTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    public SimpleAlphaTitleView(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // 12dp of side padding is converted to pixels for the current display density; there is no
        // vertical padding.
        int dp = UIUtil.dip2px(context, 12);
        setPadding(dp, 0, dp, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setAlpha(1);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setAlpha(0.5f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        String s;
        // For multi-line text only the line with the most characters is measured, which is not
        // always the widest in pixels, and a tie keeps the first such line; for example
        // "Ab\nClass" measures "Class".
        if (getText().toString().contains("\n")) {
            String[] s1 = getText().toString().split("\\n");
            s = "";
            for (String s2 : s1) {
                if (s2.length() > s.length()) s = s2;
            }
        } else {
            s = getText().toString();
        }
        getPaint().getTextBounds(s, 0, s.length(), bound);
        int width = bound.width();
        // The result is in parent coordinates: view left plus half the view width, minus half the
        // text width. A view at left 100 and width 80 with a 40px text gives 100 + 40 - 20 = 120.
        int left = getLeft() + getWidth() / 2 - width / 2;
        return left;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // The result is relative to the view's own top, not offset by getTop() as the horizontal
        // values are. It spans the font's full top-to-bottom metrics rather than this text's
        // glyphs.
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        String s;
        if (getText().toString().contains("\n")) {
            String[] s1 = getText().toString().split("\\n");
            s = "";
            for (String s2 : s1) {
                if (s2.length() > s.length()) s = s2;
            }
        } else {
            s = getText().toString();
        }
        getPaint().getTextBounds(s, 0, s.length(), bound);
        int width = bound.width();
        // Mirror of getContentLeft: the same longest-line width, added to the view's center
        // instead of subtracted.
        int right = getLeft() + getWidth() / 2 + width / 2;
        return right;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }
}
