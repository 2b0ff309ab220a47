/*
 * Three fields decide everything here: the page last requested, whether a request is still in
 * flight, and whether later pages may exist. Layout passes and scroll events both post
 * checkLoadMore, which calls load with the next page once the footer row is on screen. load
 * records the page and sets loading before calling the listener. handleSuccess and handleError
 * then clear loading and choose the footer state depending on whether the page was the first.
 * Nothing in this class turns canLoadMore on or off, so the caller must set it through
 * setCanLoadMore.
 */
package com.melmemex.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView that loads its BaseRecyclerAdapter page by page: getFirstPage asks the listener
 * for page 1, scrolling to the end asks for the next page while canLoadMore is on, and the
 * results come back through handleSuccess or handleError.
 */
public class LoadMoreRecycler extends RecyclerView {
    /**
     * Page numbers start at 1, and handleSuccess and handleError compare against this value to
     * tell a refresh from an append.
     */
    private static final int FIRST_PAGE = 1;

    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

    private LoadMoreListener loadMoreListener;
    /**
     * Off by default, so checkLoadMore asks for no page after the first until setCanLoadMore(true)
     * is called.
     */
    private boolean canLoadMore = false;
    /**
     * Set by load and cleared by handleSuccess or handleError; while it is set, checkLoadMore does
     * not ask again, so fast scrolling cannot request one page twice.
     */
    private boolean loading = false;
    /**
     * The page most recently requested; the next result or error is taken to belong to it.
     */
    private int page = FIRST_PAGE;

    public LoadMoreRecycler(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecycler(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecycler(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Posted instead of run inline, so the check reads the layout after this scroll;
                // the loading flag stops the queued checks from repeating a request.
                post(LoadMoreRecycler.this::checkLoadMore);
            }
        });
    }

    public LoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public int getFirstPage() {
        return getFirstPage(true);
    }

    /**
     * Asks for page 1; showLoading shows the loading row until the result comes.
     */
    public int getFirstPage(boolean showLoading) {
        BaseRecyclerAdapter<?, ?> adapter = baseAdapter();
        // The loading row is forced only on an empty list, so a refresh over rows already shown
        // leaves the footer as it is.
        if (showLoading && adapter != null && adapter.getDataCount() == 0) {
            adapter.setLoadState(BaseRecyclerAdapter.STATE_LOADING);
        }
        load(FIRST_PAGE);
        return FIRST_PAGE;
    }

    public void handleSuccess(List<?> list) {
        handleSuccess(list, null);
    }

    /**
     * Page 1 replaces the data, later pages are added. An empty page 1 shows empty, an empty later
     * page ends loading.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleSuccess(List<?> list, EmptyIcon empty) {
        // Cleared before the adapter check, so a result that arrives with no adapter attached
        // still unblocks later loads.
        loading = false;
        BaseRecyclerAdapter adapter = baseAdapter();
        if (adapter == null) {
            return;
        }
        boolean none = list == null || list.isEmpty();
        if (page == FIRST_PAGE) {
            // Page 1 goes to setData even when the list is null or empty, so a refresh always
            // drops the old rows.
            adapter.setData(list);
        } else if (!none) {
            adapter.addData(list);
        }
        if (none) {
            if (page == FIRST_PAGE) {
                adapter.showEmpty(empty);
            } else {
                adapter.setLoadState(BaseRecyclerAdapter.STATE_NO_MORE);
            }
        } else {
            // checkLoadMore fetches only while the state is STATE_LOADING, so choosing STATE_NONE
            // here stops automatic paging until a new first page.
            adapter.setLoadState(canLoadMore ? BaseRecyclerAdapter.STATE_LOADING : BaseRecyclerAdapter.STATE_NONE);
        }
    }

    /**
     * Shows the error row; tapping it asks for the failed page again.
     */
    public void handleError() {
        loading = false;
        BaseRecyclerAdapter<?, ?> adapter = baseAdapter();
        if (adapter == null) {
            return;
        }
        // A failed refresh over existing rows hides the footer and keeps the old data; an empty
        // list or a later page gets the retry row.
        if (page == FIRST_PAGE && adapter.getDataCount() > 0) {
            adapter.setLoadState(BaseRecyclerAdapter.STATE_NONE);
        } else {
            // Copied because the retry runs later; if page 3 fails and getFirstPage then sets page
            // to 1, tapping retry still loads 3.
            int failed = page;
            adapter.showError(() -> {
                adapter.setLoadState(BaseRecyclerAdapter.STATE_LOADING);
                load(failed);
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Checking after each layout means a first page too short to scroll still triggers the
        // next page when the footer fits on screen.
        post(this::checkLoadMore);
    }

    private void load(int page) {
        // Recorded before the listener runs, so a listener that answers synchronously has
        // handleSuccess see the right page.
        this.page = page;
        loading = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(page);
        }
    }

    /**
     * Next page once the loading row at the end is in sight.
     */
    private void checkLoadMore() {
        BaseRecyclerAdapter<?, ?> adapter = baseAdapter();
        if (!canLoadMore || loading || adapter == null
                || adapter.getLoadState() != BaseRecyclerAdapter.STATE_LOADING
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Positions run headers, then data, then the footer: with 2 headers and 20 items the
        // footer sits at 22, so last >= 22 means it is visible.
        if (last != NO_POSITION && last >= adapter.getHeadersCount() + adapter.getDataCount()) {
            load(page + 1);
        }
    }

    private BaseRecyclerAdapter<?, ?> baseAdapter() {
        // Any other adapter type gives null, and the callers then skip their footer and data
        // updates.
        return getAdapter() instanceof BaseRecyclerAdapter ? (BaseRecyclerAdapter<?, ?>) getAdapter() : null;
    }
}
