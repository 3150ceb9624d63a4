// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): only the members the app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulled far enough, or autoRefresh started a refresh. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
