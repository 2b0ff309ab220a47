// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh.layout): only the members the app calls.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
