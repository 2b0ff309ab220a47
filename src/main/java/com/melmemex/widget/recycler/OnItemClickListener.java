/*
 * Receives the list, the clicked row's view and its position.
 */
package com.melmemex.widget.recycler;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View itemView, int position);
}
