package com.zennorel.business.ui.widget;

import android.widget.AbsListView;

/**
 * Selects the last adapter item; an empty adapter passes -1 to setSelection.
 */
final class BGARefreshScrollingUtil$2 implements Runnable {
    AbsListView listView;

    BGARefreshScrollingUtil$2() {
    }

    @Override
    public void run() {
        this.listView.setSelection(this.listView.getAdapter().getCount() - 1);
    }
}
