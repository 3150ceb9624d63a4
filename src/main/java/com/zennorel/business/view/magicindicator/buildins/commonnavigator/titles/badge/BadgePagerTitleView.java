/*
 * A frame that holds one inner title as its bottom child and an optional badge view on top of it.
 * It passes every selection and scroll callback on to the inner title when one is set. Selection
 * also removes the badge unless auto-cancel is off, and nothing restores it.
 */
package com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Wraps a title with a badge view laid over it. With auto-cancel the badge is removed once its
 * title gets selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    /**
     * Can be any IPagerTitleView, but it is added as a child only if it is a View.
     */
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        // Auto-cancel defaults to true; the badge is dropped after the inner title is told, and
        // deselection does not bring it back.
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent);
        }
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView instanceof View) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            // Index 0 puts the title under any badge already added.
            addView((View) innerPagerTitleView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The badge view fills this view; its own layout places the badge over the title. */
    public void setBadgeView(View badgeView) {
        // Setting the same badge returns early, so it is not removed and added again.
        if (this.badgeView == badgeView) {
            return;
        }
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        // Null only removes the old badge, which is how auto-cancel clears it.
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }
}
