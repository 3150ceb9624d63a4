package com.zennorel.business.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zennorel.business.R;

/**
 * Load-more row of the lists: a spinner while loading, a retry line on failure and a "no more"
 * line at the end.
 */
public class SimpleNoMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
