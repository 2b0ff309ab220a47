package com.melmemex.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.library.R;

/**
 * Holder of one item: init runs once when it is made, bind for each item it shows.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    BaseRecyclerAdapter<T, ?> adapter;
    private T item;

    public BaseViewHolder(@LayoutRes int resId, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        init(itemView.getContext());
    }

    /**
     * The item layout under a title row holding tv_title, iv_icon_module and tv_more.
     */
    public static View wrapLayoutWithTitle(@LayoutRes int resId, ViewGroup parent) {
        ViewGroup wrapper = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.base_item_titled_wrapper, parent, false);
        LayoutInflater.from(parent.getContext()).inflate(resId, wrapper, true);
        return wrapper;
    }

    public void init(Context context) {
    }

    public void bind(T item, int position) {
        this.item = item;
    }

    /**
     * Partial rebind for a payload given to notifyItemChanged.
     */
    public void bind(T item, int position, String payload) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public int getHeadersCount() {
        return adapter == null ? 0 : adapter.getHeadersCount();
    }

    /**
     * Clicks on this child view go to the adapter's item child click listener.
     */
    public void addOnChildItemClickListener(View view) {
        view.setOnClickListener(v -> {
            if (adapter != null) {
                adapter.dispatchChildClick(this, v);
            }
        });
    }
}
