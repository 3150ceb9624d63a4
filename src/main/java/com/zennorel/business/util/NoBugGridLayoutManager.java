package com.zennorel.business.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives RecyclerView's "Inconsistency detected" crash, which happens
 * when the adapter's data changes without a matching notify call: that layout pass is skipped.
 */
public class NoBugGridLayoutManager extends GridLayoutManager {

    public NoBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
