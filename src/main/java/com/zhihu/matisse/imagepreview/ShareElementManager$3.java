package com.zhihu.matisse.imagepreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards only the end event; a must be set before the animation ends.
 */
class ShareElementManager$3 extends AnimatorListenerAdapter {
    AnimatorListenerAdapter a;

    @Override
    public void onAnimationEnd(Animator animation){
        a.onAnimationEnd(animation);
    }
}
