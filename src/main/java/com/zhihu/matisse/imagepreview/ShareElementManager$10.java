package com.zhihu.matisse.imagepreview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.widget.ImageView;

class ShareElementManager$10 implements ValueAnimator.AnimatorUpdateListener {
    Matrix a;
    ImageView b;

    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        float value = (Float) animation.getAnimatedValue();
        float[] fs = new float[9];
        a.getValues(fs);
        // postTranslate adds to the current matrix, so only the difference from the current x shift is added.
        a.postTranslate(value - fs[Matrix.MTRANS_X], 0);
        b.setImageMatrix(a);
    }
}
