// Stand-in for RecyclerViewGallery (com.mengpeng.recyclerviewgallery): only the members the app calls.
package com.mengpeng.recyclerviewgallery;

import android.view.View;

/** Shrinks items as they move away from the centre (full size when centred, 80% one item away). */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    @Override
    public void transformChild(View child, float itemPositionToCenterDiff) {
        float scale = 1f - 0.2f * Math.min(Math.abs(itemPositionToCenterDiff), 2f);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
