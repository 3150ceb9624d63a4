/*
 * Adds a short scale-down animation to the stars that a user's touch newly fills, on top of the
 * base rating bar's own star filling, and remembers the filled count between calls.
 */
package com.zennorel.business.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A rating bar whose newly filled stars pop (grow, then shrink back) when the user rates.
 */
public class ScaleRatingBar extends BaseRatingBar {
    /**
     * The rounded filled count from the previous fillStars call; only stars from this index up to
     * the new count animate.
     */
    private int shownStars;

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void fillStars(float rating, boolean fromUser) {
        super.fillStars(rating, fromUser);
        int filled = Math.round(rating);
        if (fromUser) {
            // Lowering the rating, e.g. from 4 to 2, skips the loop. Raising it from 2 to 4
            // animates indices 2 and 3.
            for (int i = shownStars; i < filled && i < starViews.size(); i++) {
                final ImageView star = starViews.get(i);
                star.animate().cancel();
                star.setScaleX(1.2f);
                star.setScaleY(1.2f);
                // Each further star starts 15 ms later, so the stars pop in sequence.
                star.animate().scaleX(1f).scaleY(1f).setDuration(150).setStartDelay(15L * (i - shownStars)).start();
            }
        }
        // Updated on programmatic changes too, so a later touch animates only the stars past the
        // current rating.
        shownStars = filled;
    }
}
