package com.zennorel.business.ui.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth-scrolls to the last item; the adapter must be set beforehand.
 */
final class BGARefreshScrollingUtil$3 implements Runnable {
    RecyclerView recyclerView;

    BGARefreshScrollingUtil$3() {
    }

    @Override
    public void run() {
        this.recyclerView.smoothScrollToPosition(this.recyclerView.getAdapter().getItemCount() - 1);
    }
}
