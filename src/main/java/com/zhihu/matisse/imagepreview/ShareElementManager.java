/*
 * Collects small animator callbacks, and each one acts on targets that the caller sets in its
 * package-visible fields before use. The update listeners turn a ValueAnimator's current value
 * into a new view size, or into a new scale or shift in an image matrix. The end listeners forward
 * the end event or act after it. Each listener reads the current matrix or layout params on every
 * frame, so it builds on whatever state other listeners left behind.
 */
package com.zhihu.matisse.imagepreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ShareElementManager{
    static {
        new SparseArray<>();
    }

    /**
     * Expects Rect animated values, as from a Rect evaluator; only the rect's width and height are
     * used, and its position is ignored.
     */
    static class BoundsSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        View view;

        // Resizes the view to the animated bounds
        @Override
        public void onAnimationUpdate(ValueAnimator animation){
            Rect bounds = (Rect) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = bounds.width();
            layoutParams.height = bounds.height();
            // Setting the params back makes the view lay out again at the new size.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Forwards only the end event; listener must be set before the animation ends.
     */
    static class EndForwardingListener extends AnimatorListenerAdapter {
        AnimatorListenerAdapter listener;

        @Override
        public void onAnimationEnd(Animator animation){
            listener.onAnimationEnd(animation);
        }
    }

    /**
     * Writes the animated Integer height straight into the params without requesting layout, so
     * the view resizes only once something reapplies them, such as
     * LayoutApplyingLinearInterpolator.
     */
    static class LayoutHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        View view;

        @Override
        public void onAnimationUpdate(ValueAnimator animation){
            view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        }
    }

    /**
     * Width counterpart of the height listener, with the same need for a later layout pass.
     */
    static class LayoutWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        View view;

        @Override
        public void onAnimationUpdate(ValueAnimator animation){
            view.getLayoutParams().width = (Integer) animation.getAnimatedValue();
        }
    }

    static class LayoutApplyingLinearInterpolator implements TimeInterpolator {
        View view;

        // Linear interpolation that re-applies the layout params on every frame
        @Override
        public float getInterpolation(float x){
            View view = this.view;
            // Handing the same params object back requests layout, so sizes written straight into
            // it take effect; returning x unchanged keeps the timing linear.
            view.setLayoutParams(view.getLayoutParams());
            return x;
        }
    }

    static class RemoveViewOnEndListener extends AnimatorListenerAdapter {
        AnimatorListenerAdapter listener;
        FrameLayout parent;
        View view;

        @Override
        public void onAnimationEnd(Animator animation){
            // The wrapped listener runs before view is removed from parent, so it still sees view attached.
            listener.onAnimationEnd(animation);
            parent.removeView(view);
        }
    }

    static class MatrixScaleXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        Matrix matrix;
        ImageView imageView;

        @Override
        public void onAnimationUpdate(ValueAnimator animation){
            // The unboxing cast needs Float values, as from ValueAnimator.ofFloat.
            float value = (float) animation.getAnimatedValue();
            float[] fs = new float[9];
            matrix.getValues(fs);
            // setScale replaces the whole matrix with a pure scale that keeps fs[4], the y scale,
            // and clears any shift; scale (2, 3) with a value of 1.5 becomes (1.5, 3).
            matrix.setScale(value, fs[4]);
            imageView.setImageMatrix(matrix);
        }
    }

    static class MatrixScaleYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        Matrix matrix;
        ImageView imageView;

        @Override
        public void onAnimationUpdate(ValueAnimator animation){
            float value = (float) animation.getAnimatedValue();
            float[] fs = new float[9];
            matrix.getValues(fs);
            // Mirror of the x listener: fs[0] keeps the x scale, and any shift is cleared the same
            // way.
            matrix.setScale(fs[0], value);
            imageView.setImageMatrix(matrix);
        }
    }

    static class MatrixTranslateXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        Matrix matrix;
        ImageView imageView;

        @Override
        public void onAnimationUpdate(ValueAnimator animation){
            float value = (Float) animation.getAnimatedValue();
            float[] fs = new float[9];
            // Example: with a current x shift of 40 and an animated value of 100, this posts a
            // translation of 60, so the shift ends at exactly 100 whatever the scale.
            matrix.getValues(fs);
            // postTranslate adds to the current matrix, so only the difference from the current x shift is added.
            matrix.postTranslate(value - fs[Matrix.MTRANS_X], 0);
            imageView.setImageMatrix(matrix);
        }
    }

    static class MatrixTranslateYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        Matrix matrix;
        ImageView imageView;

        @Override
        public void onAnimationUpdate(ValueAnimator animation){
            float value = (Float) animation.getAnimatedValue();
            float[] fs = new float[9];
            // Example: with a current y shift of 30 and a value of 10, this posts -20, so the
            // shift lands on 10.
            matrix.getValues(fs);
            // postTranslate adds to the current matrix, so shift y by the difference to reach the animated value.
            matrix.postTranslate(0, value - fs[Matrix.MTRANS_Y]);
            imageView.setImageMatrix(matrix);
        }
    }

    static class ReadMatrixValuesOnEndListener extends AnimatorListenerAdapter {
        Matrix matrix;

        @Override
        public void onAnimationEnd(Animator animation){
            float[] fs = new float[9];
            matrix.getValues(fs);
        }
    }
}
