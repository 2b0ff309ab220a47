/*
 * Seek bar that shows progress but ignores user input by always reporting itself disabled.
 */
package com.melmemex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 实现不可拖动的拖动条，实现功能是点击该拖动条不能拖动，就是拖动条不可用
 */
public class InvalidSeekBar extends AppCompatSeekBar {
    public InvalidSeekBar(Context context) {
        super(context);
    }

    public InvalidSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public InvalidSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The seek bar's touch handling checks this, so drags are ignored while progress set from code
     * still updates the bar.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }
}
