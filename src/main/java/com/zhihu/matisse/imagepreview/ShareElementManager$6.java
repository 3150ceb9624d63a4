package com.zhihu.matisse.imagepreview;

import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Returns the input unchanged, and on every frame pushes any in-place layout-param change to the
 * view.
 */
class ShareElementManager$6 implements TimeInterpolator {
    View a;

    // Linear interpolation that re-applies the layout params on every frame
    @Override
    public float getInterpolation(float x){
        View view = this.a;
        view.setLayoutParams(view.getLayoutParams());
        return x;
    }
}
