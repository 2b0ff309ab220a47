/*
 * Lays adapter rows out as an optional head view, then the data rows, then an optional state row
 * and then an optional foot view. For example, with a head, 3 items, a loading state and a foot,
 * position 0 is the head, positions 1 to 3 are data 0 to 2, 4 is the state row and 5 is the foot.
 * Click and bind callbacks subtract the head count so subclasses see data indexes. The load state
 * decides whether the state row exists and what it shows. The grid span lookup gives non-data rows
 * the full width.
 */
package com.melmemex.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a data list with an optional head view, foot view and a load state row (loading,
 * no more, empty, error) between the data and the foot.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder<T>>
        extends RecyclerView.Adapter<BaseViewHolder<T>> {
    /**
     * Negative ids keep these rows apart from getViewType's default of 0.
     */
    private static final int TYPE_HEAD = -1001;
    private static final int TYPE_FOOT = -1002;
    private static final int TYPE_STATE = -1003;

    /**
     * STATE_NONE means no state row; every other state adds exactly one row.
     */
    static final int STATE_NONE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_NO_MORE = 2;
    static final int STATE_EMPTY = 3;
    static final int STATE_ERROR = 4;

    public interface OnItemChildClickListener {
        boolean onItemChildClick(ViewGroup parent, View view, int position);
    }

    /**
     * Owned copy: setData copies, and addData appends to this list.
     */
    private List<T> data = new ArrayList<>();
    private View headView;
    private View footView;
    private Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private int loadState = STATE_NONE;
    private EmptyIcon emptyIcon;
    private Runnable retry;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(List<? extends T> data) {
        setData(data);
    }

    public abstract VH onViewHolderCreate(ViewGroup parent, int viewType);

    /**
     * position indexes data.
     */
    public void onViewHolderBind(VH holder, int position) {
        // holder.bind gets the data item and its data index; getItem gives null outside the data
        // range.
        holder.bind(getItem(position), position);
    }

    public int getViewType(int position) {
        return 0;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the data with a copy of list; call notifyDataChanged to show it.
     */
    public void setData(List<? extends T> list) {
        // Copying keeps later changes to the caller's list out of the adapter. A null list becomes
        // empty, and nothing is redrawn until a notify call.
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public int getDataCount() {
        return data.size();
    }

    public int getHeadersCount() {
        // At most one head view.
        return headView == null ? 0 : 1;
    }

    public View getHeadView() {
        return headView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
        // The whole set is refreshed because adding or removing the head shifts every position.
        notifyDataSetChanged();
    }

    public void setFootView(View footView) {
        this.footView = footView;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * No further page: the list ends with a "no more" row, an empty list keeps its empty view.
     */
    public void NoMoreLoad() {
        // An empty state stays as it is. Otherwise an empty list drops the state row, and a
        // non-empty one gets the no-more row.
        if (loadState != STATE_EMPTY) {
            setLoadState(data.isEmpty() ? STATE_NONE : STATE_NO_MORE);
        }
    }

    int getLoadState() {
        return loadState;
    }

    void setLoadState(int state) {
        loadState = state;
        // A full refresh, since the row may appear or vanish and shift the foot.
        notifyDataSetChanged();
    }

    void showEmpty(EmptyIcon icon) {
        emptyIcon = icon;
        setLoadState(STATE_EMPTY);
    }

    void showError(Runnable retry) {
        // Kept for the state row, which runs it when tapped in the error state.
        this.retry = retry;
        setLoadState(STATE_ERROR);
    }

    void addData(List<? extends T> list) {
        // Appends without notifying; the caller must refresh.
        data.addAll(list);
    }

    void dispatchChildClick(BaseViewHolder<T> holder, View view) {
        // The position is read at click time and turned into a data index. Clicks on non-data rows
        // or NO_POSITION fall outside the range check and are dropped.
        int position = holder.getAdapterPosition() - getHeadersCount();
        if (onItemChildClickListener != null && position >= 0 && position < data.size()) {
            onItemChildClickListener.onItemChildClick(recyclerView, view, position);
        }
    }

    private int stateCount() {
        return loadState == STATE_NONE ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Head plus data plus state row plus foot; each optional part adds 0 or 1.
        return getHeadersCount() + data.size() + stateCount() + (footView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeadersCount();
        if (index < 0) {
            return TYPE_HEAD;
        }
        if (index < data.size()) {
            return getViewType(index);
        }
        // The first slot after the data is the state row when one exists; any slot after it is the
        // foot.
        return index - data.size() < stateCount() ? TYPE_STATE : TYPE_FOOT;
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept up to date so getContext works once holders are created.
        context = parent.getContext();
        switch (viewType) {
            case TYPE_HEAD:
                // The same head and foot views are reused for each new holder, so they are removed
                // from any old parent first; a view cannot have two parents.
                return new BaseViewHolder<>(detach(headView));
            case TYPE_FOOT:
                return new BaseViewHolder<>(detach(footView));
            case TYPE_STATE:
                return new BaseViewHolder<>(LayoutInflater.from(context).inflate(R.layout.base_recycler_state, parent, false));
            default:
                VH holder = onViewHolderCreate(parent, viewType);
                holder.adapter = this;
                // The listener reads the position when tapped, so a moved item reports its current
                // index and head, state and foot rows are never reported.
                holder.itemView.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition() - getHeadersCount();
                    if (onItemClickListener != null && position >= 0 && position < data.size()) {
                        onItemClickListener.onItemClick(recyclerView, v, position);
                    }
                });
                return holder;
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        // Head and foot views have nothing to bind; the state row is rebuilt from loadState.
        int type = getItemViewType(position);
        if (type == TYPE_STATE) {
            bindState(holder.itemView);
        } else if (type != TYPE_HEAD && type != TYPE_FOOT) {
            onViewHolderBind((VH) holder, position - getHeadersCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position, @NonNull List<Object> payloads) {
        int index = position - getHeadersCount();
        // With no payloads, or on a non-data row, a full bind runs instead.
        if (payloads.isEmpty() || index < 0 || index >= data.size()) {
            onBindViewHolder(holder, position);
            return;
        }
        for (Object payload : payloads) {
            // Each payload is turned into a string and handed to the holder's partial bind, once
            // per payload.
            holder.bind(data.get(index), index, String.valueOf(payload));
        }
    }

    private void bindState(View view) {
        ImageView icon = view.findViewById(R.id.base_state_icon);
        TextView text = view.findViewById(R.id.base_state_text);
        view.findViewById(R.id.base_state_progress).setVisibility(loadState == STATE_LOADING ? View.VISIBLE : View.GONE);
        // The custom empty look applies only when showEmpty gave an icon; otherwise the default
        // text is used.
        boolean empty = loadState == STATE_EMPTY && emptyIcon != null;
        icon.setVisibility(empty && emptyIcon.getIc() != 0 ? View.VISIBLE : View.GONE);
        if (empty && emptyIcon.getIc() != 0) {
            icon.setImageResource(emptyIcon.getIc());
        }
        // The top padding is reset on every bind, since a recycled state row may have shown the
        // empty layout before.
        view.setPadding(view.getPaddingLeft(), empty ? emptyIcon.getMarginTop() : 0, view.getPaddingRight(), view.getPaddingBottom());
        switch (loadState) {
            case STATE_LOADING:
                text.setText("加载中...");
                break;
            case STATE_NO_MORE:
                text.setText("没有更多了");
                break;
            case STATE_EMPTY:
                text.setText(empty ? emptyIcon.getText() : "暂无数据");
                break;
            // The default case gives the error text, which the row shows only in STATE_ERROR,
            // since STATE_NONE shows no row.
            default:
                text.setText("加载失败，点击重试");
                break;
        }
        // Tapping retries only in the error state with a retry set; other states clear the
        // listener.
        view.setOnClickListener(loadState == STATE_ERROR && retry != null ? v -> retry.run() : null);
        view.setClickable(loadState == STATE_ERROR);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            // The current lookup is saved before it is replaced, so data rows keep their old span
            // sizes and the new lookup does not call itself.
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Head, foot and state rows take a whole grid row.
                    boolean whole = type == TYPE_HEAD || type == TYPE_FOOT || type == TYPE_STATE;
                    return whole ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }
}
