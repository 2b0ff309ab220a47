package com.melmemex.widget.recycler;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click on an item inside a nested list: groupPosition is the outer row, childPosition the inner
 * item. Returns whether the click was handled.
 */
public interface OnChildClickListener {
    boolean onChildClick(ViewGroup parent, View view, int groupPosition, int childPosition);
}
