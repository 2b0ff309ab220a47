/*
 * The lazy load is guarded by one flag, and three lifecycle paths call lazyLoadIfVisible:
 * onResume, setUserVisibleHint and onHiddenChanged. Whichever of them first finds the view
 * created, resumed, not hidden and user-visible triggers onCreateByLazyLoad. onDestroyView clears
 * the flag, so a rebuilt view loads again. getContext is overridden to return the activity
 * captured in onAttach, which stays non-null after the fragment detaches.
 */
package com.telrilio.commonlib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melmemex.widget.ProgressDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Inflates getLayoutId(), runs initLogic() once the view exists and onCreateByLazyLoad() the first
 * time the view is shown to the user; holds at most one progress dialog.
 */
public abstract class BaseFragment extends RxFragment {
    /**
     * Simple name of the concrete subclass, for use as a log tag.
     */
    public String TAG = getClass().getSimpleName();
    private ProgressDialog progressDialog;
    private boolean lazyLoaded;
    private Activity ensureContext;

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initLogic() {
    }

    protected void onCreateByLazyLoad() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity; any other context throws ClassCastException here.
        ensureContext = (Activity) context;
    }

    /**
     * The host activity, kept from onAttach on; null only before the first attach.
     */
    @NonNull
    @Override
    public Activity getContext() {
        return ensureContext;
    }

    /**
     * The view made by onCreateView; read it only while that view exists.
     */
    @NonNull
    @Override
    public View getView() {
        return super.getView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A getLayoutId of 0 or less falls back to the superclass's view creation.
        return getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every view creation, so it runs again for each rebuilt view.
        initLogic();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoadIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoadIfVisible();
    }

    private void lazyLoadIfVisible() {
        // All conditions must hold at once; for example, a resumed fragment whose visible hint is
        // false waits until setUserVisibleHint(true).
        if (!lazyLoaded && super.getView() != null && isResumed() && !isHidden() && getUserVisibleHint()) {
            lazyLoaded = true;
            onCreateByLazyLoad();
        }
    }

    public final ProgressDialog getProgressDialog(boolean cancelable) {
        dismissProgressDialog();
        // Any open dialog is dismissed first, so only the newest one is tracked and closed later.
        progressDialog = new ProgressDialog.Builder(requireContext()).cancelable(cancelable).build();
        return progressDialog;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        // Clearing this lets a view rebuilt later run onCreateByLazyLoad once more.
        lazyLoaded = false;
        super.onDestroyView();
    }
}
