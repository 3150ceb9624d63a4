// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/** What a refresh listener or presenter may do with the layout. */
public interface RefreshLayout {
    /** Ends a running refresh and hides the header. */
    RefreshLayout finishRefresh();
}
