package com.zhihu.matisse.imagepreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

class ShareElementManager$7 extends AnimatorListenerAdapter {
    AnimatorListenerAdapter a;
    FrameLayout b;
    View c;

    @Override
    public void onAnimationEnd(Animator animation){
        // The wrapped listener runs before c is removed from b, so it still sees c attached.
        a.onAnimationEnd(animation);
        b.removeView(c);
    }
}
