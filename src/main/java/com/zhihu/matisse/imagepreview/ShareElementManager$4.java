package com.zhihu.matisse.imagepreview;

import android.animation.ValueAnimator;
import android.view.View;

class ShareElementManager$4 implements ValueAnimator.AnimatorUpdateListener {
    View a;

    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        // Changes the params in place without requesting layout, so the new height shows only once
        // the params are re-applied.
        a.getLayoutParams().height = (Integer) animation.getAnimatedValue();
    }
}
