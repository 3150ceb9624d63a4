package com.zhihu.matisse.imagepreview;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each frame copies only the animated rect's width and height, not its position, into the view.
 */
class ShareElementManager$1 implements ValueAnimator.AnimatorUpdateListener {
    View a;

    // Resizes the view to the animated bounds
    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        Rect bounds = (Rect) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = a.getLayoutParams();
        layoutParams.width = bounds.width();
        layoutParams.height = bounds.height();
        // Setting the params back requests layout; mutating them alone would not resize the view.
        a.setLayoutParams(layoutParams);
    }
}
