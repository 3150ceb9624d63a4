/*
 * Shows placeholder rows in a RecyclerView by swapping in an adapter that inflates one layout a
 * fixed number of times, and restores a remembered adapter on hide. The Builder captures the list
 * and its current adapter and takes the placeholder layout, then builds and shows in one call. The
 * shown flag makes repeated show or hide calls no-ops, so the list's adapter is not reset
 * needlessly.
 */
package com.zennorel.business.view.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swaps a RecyclerView's adapter for one that repeats a placeholder row layout; hide puts the
 * real adapter back.
 */
public class RecyclerViewSkeletonScreen {
    /**
     * The number of placeholder rows, fixed whatever the list's height or the real data size.
     */
    private static final int ITEM_COUNT = 10;

    private final RecyclerView recyclerView;
    /**
     * Fixed at build time. Hide puts exactly this adapter back, even if the list's adapter was
     * replaced while the skeleton was shown.
     */
    private final RecyclerView.Adapter<?> actualAdapter;
    private final SkeletonAdapter skeletonAdapter;
    /**
     * Starts false. Builder.show sets it straight away through show().
     */
    private boolean shown;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        skeletonAdapter = new SkeletonAdapter(builder.itemLayout);
    }

    public void show() {
        if (shown) {
            return;
        }
        recyclerView.setAdapter(skeletonAdapter);
        shown = true;
    }

    public void hide() {
        if (!shown) {
            return;
        }
        recyclerView.setAdapter(actualAdapter);
        shown = false;
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> actualAdapter;
        @LayoutRes
        private int itemLayout;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            // Defaults to the adapter already attached, so bind has to happen before anything
            // replaces it. If no adapter is attached, this is null and hide leaves the list
            // without an adapter unless adapter() supplies one.
            this.actualAdapter = recyclerView.getAdapter();
        }

        /** The adapter given back to the list on hide. */
        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        /** The placeholder row layout. */
        public Builder load(@LayoutRes int itemLayout) {
            this.itemLayout = itemLayout;
            return this;
        }

        /**
         * Builds and shows in one step. Keep the returned screen to call hide later.
         */
        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int itemLayout;

        SkeletonAdapter(int itemLayout) {
            this.itemLayout = itemLayout;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent only
            // supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Placeholder rows carry no data, so there is nothing to bind.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return ITEM_COUNT;
        }
    }
}
