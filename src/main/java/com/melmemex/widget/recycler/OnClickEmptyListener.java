/*
 * Single no-argument callback for a tap on the empty state.
 */
package com.melmemex.widget.recycler;

public interface OnClickEmptyListener {
    void onClickEmpty();
}
