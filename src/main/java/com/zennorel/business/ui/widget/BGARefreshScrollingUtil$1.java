package com.zennorel.business.ui.widget;

import android.widget.ScrollView;

/**
 * Scrolls the held scrollView when run; the field must be set first.
 */
final class BGARefreshScrollingUtil$1 implements Runnable {
    ScrollView scrollView;

    BGARefreshScrollingUtil$1() {
    }

    @Override
    public void run() {
        this.scrollView.fullScroll(130);
    }
}
