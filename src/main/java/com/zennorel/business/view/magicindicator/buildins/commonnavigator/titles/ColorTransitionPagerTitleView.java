/*
 * Adds colour blending to the simple title: while leaving it fades from selectedColor towards
 * normalColor, and while entering it does the reverse, with ArgbEvaluator working on each channel.
 */
package com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A simple title whose colour blends between normalColor and selectedColor while the pager
 * scrolls.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // At leavePercent 0.5 the result is the midpoint of the two colours, channel by channel.
        setTextColor((Integer) evaluator.evaluate(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor((Integer) evaluator.evaluate(enterPercent, normalColor, selectedColor));
    }
}
