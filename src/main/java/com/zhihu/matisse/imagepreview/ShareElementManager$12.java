package com.zhihu.matisse.imagepreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;

class ShareElementManager$12 extends AnimatorListenerAdapter {
    Matrix a;

    @Override
    public void onAnimationEnd(Animator animation){
        float[] fs = new float[9];
        a.getValues(fs);
    }
}
