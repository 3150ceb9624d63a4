package com.zhihu.matisse.imagepreview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.widget.ImageView;

class ShareElementManager$8 implements ValueAnimator.AnimatorUpdateListener {
    Matrix a;
    ImageView b;

    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        float value = (float) animation.getAnimatedValue();
        float[] fs = new float[9];
        a.getValues(fs);
        // setScale replaces the whole matrix, dropping any translation. fs[4] keeps the current y
        // scale while x animates.
        a.setScale(value, fs[4]);
        b.setImageMatrix(a);
    }
}
