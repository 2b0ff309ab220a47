/*
 * Stacks a content view with loading, error and empty overlays in one FrameLayout and switches
 * which of them is visible. Content sits at index 0, and the three overlays are added after it,
 * either by setContentView or, when a child is declared in layout, by onFinishInflate. showLoading
 * records a timestamp. If showError, showContent or showNoData is called within DELAY_TIME of it,
 * the switch is posted DELAY_TIME later so the loading state stays on screen briefly. The retry
 * and empty-action buttons forward to listeners set from outside.
 */
package com.telrilio.commonlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.melmemex.library.R;
import com.melmemex.widget.recycler.OnClickEmptyListener;
import com.melmemex.widget.recycler.OnRetryListener;

public class EmptyView extends FrameLayout {

    /**
     * This is shared by every instance and is not final, so changing it changes the delay for all
     * EmptyViews.
     */
    public static long DELAY_TIME = 500;

    private View layout_loading;
    private View layout_empty;
    private View layout_error;
    private View layout_content;
    private OnRetryListener onRetryListener;
    private OnClickEmptyListener onClickEmptyListener;
    private ImageView empty_icon;
    private TextView text_empty;
    private TextView btn_action;
    private Context context;

    /**
     * Stays true until interShowContent first runs. showLoading returns it so a caller can tell
     * whether content has ever been shown.
     */
    private boolean isFirst = true; // 是否有初始化过

    /**
     * The constructor also resets this at its end, so a state change within DELAY_TIME of
     * construction is delayed as if loading had just been shown.
     */
    private long lastLoadingTime = System.currentTimeMillis();

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // These are inflated with attachToRoot false and only become children when setContentView
        // or onFinishInflate adds them above the content.
        layout_loading = inflater.inflate(R.layout.layout_simple_loading, this, false);
        layout_empty = inflater.inflate(R.layout.layout_simple_empty, this, false);
        text_empty = layout_empty.findViewById(R.id.empty_text);
        empty_icon = layout_empty.findViewById(R.id.empty_icon);
        btn_action = layout_empty.findViewById(R.id.btn_action);
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickEmptyListener != null) {
                    onClickEmptyListener.onClickEmpty();
                }
            }
        });
        layout_error = inflater.inflate(R.layout.layout_simple_error, this, false);
        layout_error.findViewById(R.id.retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    // Loading is shown, and its timestamp reset, before onRetry, so the retry's
                    // own result call is held back by the delay rule. Nothing happens if no retry
                    // listener is set.
                    showLoading();
                    onRetryListener.onRetry();
                }
            }
        });

        lastLoadingTime = System.currentTimeMillis();
    }


    public boolean showLoading() {
        lastLoadingTime = System.currentTimeMillis();
        if (layout_loading.getVisibility() != VISIBLE) {
            layout_loading.setVisibility(VISIBLE);
        }

        if (layout_content != null && layout_content.getVisibility() == VISIBLE) {
            // INVISIBLE rather than GONE keeps the content's size in layout while the overlay
            // covers it.
            layout_content.setVisibility(INVISIBLE);
        }
        if (layout_empty.getVisibility() == VISIBLE) {
            layout_empty.setVisibility(GONE);
        }
        if (layout_error.getVisibility() == VISIBLE) {
            layout_error.setVisibility(GONE);
        }
        return isFirst;
    }

    private boolean needDelay() {
        // Example with DELAY_TIME 500: showLoading at t=0 and showContent at t=200 gives true, so
        // the switch runs at t=700, a full DELAY_TIME later rather than the remainder; at t=600 it
        // gives false and the switch runs at once.
        return System.currentTimeMillis() - lastLoadingTime < DELAY_TIME;
    }

    public ImageView getEmptyIcon() {
        return empty_icon;
    }

    public void setEmptyText(String text) {
        text_empty.setText(text);
    }

    public void showError() {
        if (needDelay()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    interShowError();
                }
            }, DELAY_TIME);
        } else {
            interShowError();
        }
    }

    private void interShowError() {
        layout_loading.setVisibility(INVISIBLE);
        if (layout_content != null) {
            layout_content.setVisibility(INVISIBLE);
        }
        layout_empty.setVisibility(GONE);
        layout_error.setVisibility(VISIBLE);
    }

    public void showContent() {
        if (needDelay()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    interShowContent();
                }
            }, DELAY_TIME);
        } else {
            interShowContent();
        }
    }

    private void interShowContent() {
        isFirst = false;
        layout_loading.setVisibility(INVISIBLE);
        if (layout_content != null) {
            layout_content.setVisibility(VISIBLE);
        }
        layout_empty.setVisibility(GONE);
        layout_error.setVisibility(GONE);
    }

    public void setContentView(View view) {
        // Index 0 puts the content under the overlays added next. Android's addView rejects a view
        // that already has a parent, so this is called once, and only when no child was declared
        // in layout.
        addView(view, 0);
        layout_content = view;

        addView(layout_loading);
        addView(layout_error);
        addView(layout_empty);

        // When this is called soon after construction, the switch is posted DELAY_TIME later.
        showContent();
    }

    public void showNoData(String msg, String actionHint, @DrawableRes int resId) {
        // The panel switch may be delayed, but the text, button and icon below are set at once.
        showNoData();
        text_empty.setText(msg);
        if (TextUtils.isEmpty(actionHint)) {
            btn_action.setVisibility(GONE);
        } else {
            btn_action.setText(actionHint);
            btn_action.setVisibility(VISIBLE);
        }
        // A resId of 0, as the shorter overloads pass, hides the icon. In the same way, an empty
        // actionHint hides the button.
        if (resId == 0) {
            empty_icon.setVisibility(GONE);
        } else {
            empty_icon.setVisibility(VISIBLE);
            empty_icon.setImageDrawable(AppCompatResources.getDrawable(context, resId));
        }
    }

    public void showNoData(String msg, @DrawableRes int resId) {
        showNoData(msg, "", resId);
    }

    public void showNoData(String msg) {
        showNoData(msg, "", 0);
    }


    public void showNoData() {
        if (needDelay()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    interShowNoData();
                }
            }, DELAY_TIME);
        } else {
            interShowNoData();
        }
    }

    private void interShowNoData() {
        layout_empty.setVisibility(VISIBLE);
        layout_loading.setVisibility(INVISIBLE);
        if (layout_content != null) {
            layout_content.setVisibility(INVISIBLE);
        }
        layout_error.setVisibility(GONE);
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public void setOnClickEmptyListener(OnClickEmptyListener onClickEmptyListener) {
        this.onClickEmptyListener = onClickEmptyListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child declared in layout becomes the content. With no child, the overlays are not
        // added here and setContentView is needed.
        layout_content = getChildAt(0);
        if (layout_content != null) {
            addView(layout_loading);
            addView(layout_error);
            addView(layout_empty);
            // Called directly, skipping the delay check, so the content shows at once after
            // inflation.
            interShowContent();
        }
    }
}
