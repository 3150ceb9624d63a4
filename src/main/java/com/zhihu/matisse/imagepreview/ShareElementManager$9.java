package com.zhihu.matisse.imagepreview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.widget.ImageView;

class ShareElementManager$9 implements ValueAnimator.AnimatorUpdateListener {
    Matrix a;
    ImageView b;

    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        float value = (float) animation.getAnimatedValue();
        float[] fs = new float[9];
        a.getValues(fs);
        // setScale replaces the whole matrix, dropping any translation. fs[0] keeps the current x
        // scale while y animates.
        a.setScale(fs[0], value);
        b.setImageMatrix(a);
    }
}
