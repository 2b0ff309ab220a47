// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh.layout): only the members the app calls.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds its content. A pull down while the content is at its top refreshes; a pull up while it is
 * at its end loads more. The pull must pass 60dp; the content itself does not move.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float trigger;
    private RefreshState state = RefreshState.None;
    private OnRefreshLoadMoreListener refreshLoadMoreListener;
    private OnMultiListener multiListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiListener(OnMultiListener listener) {
        multiListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) setState(RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) setState(RefreshState.None);
        return this;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) return;
        state = newState;
        if (multiListener != null) multiListener.onStateChanged(this, old, newState);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Enters a pull state when the move goes past the slop and the content can't scroll that way. */
    private boolean startPull(float dy) {
        View content = content();
        if (content == null || state != RefreshState.None) return false;
        if (dy > touchSlop && !content.canScrollVertically(-1)) setState(RefreshState.PullDownToRefresh);
        else if (dy < -touchSlop && !content.canScrollVertically(1)) setState(RefreshState.PullUpToLoad);
        return state != RefreshState.None;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float dy = ev.getY() - downY;
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            startPull(dy);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean up = action == MotionEvent.ACTION_UP;
            if (up && state == RefreshState.PullDownToRefresh && dy >= trigger) {
                setState(RefreshState.Refreshing);
                if (refreshLoadMoreListener != null) refreshLoadMoreListener.onRefresh(this);
            } else if (up && state == RefreshState.PullUpToLoad && -dy >= trigger) {
                setState(RefreshState.Loading);
                if (refreshLoadMoreListener != null) refreshLoadMoreListener.onLoadMore(this);
            } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
                setState(RefreshState.None);
            }
        }
        return true;
    }
}
