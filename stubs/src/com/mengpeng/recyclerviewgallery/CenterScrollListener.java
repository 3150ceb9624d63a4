// Stand-in for RecyclerViewGallery (com.mengpeng.recyclerviewgallery): only the members the app calls.
package com.mengpeng.recyclerviewgallery;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** When a CarouselLayoutManager list stops scrolling, glides the nearest item to the centre. */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof CarouselLayoutManager) {
            int offset = ((CarouselLayoutManager) manager).getOffsetToCenter();
            if (offset != 0) {
                recyclerView.smoothScrollBy(offset, 0);
            }
        }
    }
}
