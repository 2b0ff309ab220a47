/*
 * SwipeRefreshLayout subclass with its own listener type, so callers can pass
 * SwipeLayout.OnRefreshListener anywhere the base listener is expected.
 */
package com.melmemex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container.
 */
public class SwipeLayout extends SwipeRefreshLayout {

    /**
     * Adds no methods, so any instance is also a base-class listener.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
