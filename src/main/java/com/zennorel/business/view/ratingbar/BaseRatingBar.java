/*
 * Builds one ImageView per star in the constructor and keeps them in starViews; the star count is
 * fixed from then on. The rating is a float held between minimumStars and numStars by clamp.
 * fillStars redraws every star from it, filling as many as the rating rounds to. Touch, setRating
 * and setMinimumStars change the rating only through updateRating, which clamps, skips a value
 * equal to the current one, repaints and calls the listener with the rounded rating. The
 * constructor sets the first rating without calling the listener.
 */
package com.zennorel.business.view.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zennorel.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of whole stars. Touching or dragging over the row sets the rating to the star under the
 * finger, never below minimumStars; the listener hears every change of the rating.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChanged(BaseRatingBar ratingBar, int rating);
    }

    private int numStars;
    /**
     * Can hold a fraction from setRating or the XML attribute; touch only sets whole values.
     */
    private float rating;
    private float minimumStars;
    private boolean isIndicator;
    private int starSize;
    private int starPadding;
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    private OnRatingChangeListener onRatingChangeListener;
    protected final List<ImageView> starViews = new ArrayList<>();

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRatingBar);
        // Without attributes the bar has five stars, no minimum and is interactive, with 24dp
        // stars, no padding and the bundled star drawables.
        numStars = a.getInt(R.styleable.BaseRatingBar_srb_numStars, 5);
        minimumStars = a.getFloat(R.styleable.BaseRatingBar_srb_minimumStars, 0f);
        isIndicator = a.getBoolean(R.styleable.BaseRatingBar_srb_isIndicator, false);
        starSize = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starSize, 0);
        starPadding = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starPadding, 0);
        emptyDrawable = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableEmpty);
        filledDrawable = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableFilled);
        float initialRating = a.getFloat(R.styleable.BaseRatingBar_srb_rating, 0f);
        a.recycle();
        if (emptyDrawable == null) {
            emptyDrawable = ContextCompat.getDrawable(context, R.drawable.rating_star_empty);
        }
        if (filledDrawable == null) {
            filledDrawable = ContextCompat.getDrawable(context, R.drawable.rating_star_filled);
        }
        if (starSize <= 0) {
            starSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        }
        for (int i = 0; i < numStars; i++) {
            ImageView star = new ImageView(context);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            star.setPadding(starPadding, starPadding, starPadding, starPadding);
            // Each cell is the star plus padding on both sides: 72px stars with 6px padding take
            // 84px squares.
            LayoutParams lp = new LayoutParams(starSize + 2 * starPadding, starSize + 2 * starPadding);
            addView(star, lp);
            starViews.add(star);
        }
        // Set directly rather than through updateRating, so the listener is not called for the
        // starting value.
        rating = clamp(initialRating);
        fillStars(rating, false);
    }

    private float clamp(float value) {
        // The upper limit is applied first and minimumStars last, so the minimum wins if the two
        // conflict.
        return Math.max(minimumStars, Math.min(value, numStars));
    }

    /** Shows the first rating stars filled; fromUser is true for a change made by touch. */
    protected void fillStars(float rating, boolean fromUser) {
        for (int i = 0; i < starViews.size(); i++) {
            // Each star gets its own mutated copy, so changing one star's drawable state does not
            // reach the others. Math.round means 2.5 fills three stars and 2.4 fills two.
            starViews.get(i).setImageDrawable(i < Math.round(rating) ? filledDrawable.getConstantState().newDrawable().mutate()
                    : emptyDrawable.getConstantState().newDrawable().mutate());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass to the parent when the bar is read-only or disabled.
        if (isIndicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // During down and move the parent may not intercept, so a drag across the stars is
                // not taken over for scrolling; the up releases that.
                getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                int touched = 0;
                for (int i = 0; i < starViews.size(); i++) {
                    // Stars run left to right, so touched ends as the count of stars whose left
                    // edge is at or before the finger: with 30px cells from 0, x = 65 gives 3. A
                    // touch left of the first star gives 0, which clamp then raises to
                    // minimumStars.
                    if (event.getX() >= starViews.get(i).getLeft()) {
                        touched = i + 1;
                    }
                }
                updateRating(touched, true);
                return true;
            default:
                return true;
        }
    }

    private void updateRating(float value, boolean fromUser) {
        float newRating = clamp(value);
        // Equal values stop here, so dragging within one star calls the listener once rather than
        // on every move.
        if (newRating == rating) {
            return;
        }
        rating = newRating;
        fillStars(rating, fromUser);
        if (onRatingChangeListener != null) {
            // The listener only gets whole stars: a rating set to 3.6 is reported as 4.
            onRatingChangeListener.onRatingChanged(this, Math.round(rating));
        }
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        updateRating(rating, false);
    }

    public float getMinimumStars() {
        return minimumStars;
    }

    /** Also raises the current rating to the new minimum. */
    public void setMinimumStars(float minimumStars) {
        // Clamped to 0..numStars; lowering the minimum leaves the current rating where it is.
        this.minimumStars = Math.max(0f, Math.min(minimumStars, numStars));
        if (rating < this.minimumStars) {
            updateRating(this.minimumStars, false);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
}
