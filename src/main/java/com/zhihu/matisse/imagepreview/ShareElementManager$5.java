package com.zhihu.matisse.imagepreview;

import android.animation.ValueAnimator;
import android.view.View;

class ShareElementManager$5 implements ValueAnimator.AnimatorUpdateListener {
    View a;

    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        // Changes the params in place without requesting layout, so the new width shows only once
        // the params are re-applied.
        a.getLayoutParams().width = (Integer) animation.getAnimatedValue();
    }
}
