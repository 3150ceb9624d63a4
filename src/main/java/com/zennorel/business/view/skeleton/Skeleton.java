package com.zennorel.business.view.skeleton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Entry point for placeholder rows shown while a list loads.
 */
public final class Skeleton {
    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
