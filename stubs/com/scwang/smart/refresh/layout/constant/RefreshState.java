// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh.layout): only the members the app calls.
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading
}
