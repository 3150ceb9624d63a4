/*
 * A frame layout holding at most one CommonNavigator child. Page events from the pager arrive
 * through the three onPage methods and go on to that navigator, or are dropped when none is set.
 * setNavigator swaps the child and tells the old navigator it is detached and the new one it is
 * attached.
 */
package com.zennorel.business.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zennorel.business.view.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Host of a tab strip navigator; it passes the pager's events on to the navigator.
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    /** Replaces the shown navigator. */
    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again returns early, so it is not detached, removed and
        // rebuilt.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        // Removes every child, including any added by other code, so the navigator ends up as the
        // only child.
        removeAllViews();
        if (navigator != null) {
            addView(navigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Attach is signalled after addView, and the navigator builds its titles on this call.
            navigator.onAttachToMagicIndicator();
        }
    }
}
