package com.zhihu.matisse.imagepreview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.widget.ImageView;

class ShareElementManager$11 implements ValueAnimator.AnimatorUpdateListener {
    Matrix a;
    ImageView b;

    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        float value = (Float) animation.getAnimatedValue();
        float[] fs = new float[9];
        a.getValues(fs);
        // postTranslate adds to the current matrix, so shift y by the difference to reach the animated value.
        a.postTranslate(0, value - fs[Matrix.MTRANS_Y]);
        b.setImageMatrix(a);
    }
}
