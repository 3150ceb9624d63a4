/*
 * Static helper that adds a page change listener to a ViewPager, and the listener passes each
 * scroll, selection and state event unchanged to a MagicIndicator.
 */
package com.zennorel.business.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Ties a MagicIndicator to a ViewPager.
 */
public final class ViewPagerHelper {
    private ViewPagerHelper() {
    }

    /** Forwards the pager's page events to the indicator, starting from the pager's current page. */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Each call adds a separate listener, so binding the same pair twice passes every event on
        // twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The current page is pushed once straight away, because the listener only hears later
        // changes; without this the indicator would not show the pager's starting page.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
