/*
 * Lets a list delete or refresh a row by its position.
 */
package com.telrilio.commonlib.widget.itemtouchremove;

public interface ItemTouchHelperAdapter {
    void onItemDelete(int position);

    void onItemRefresh(int position);

    int getDataSize();
}
