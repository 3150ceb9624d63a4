/*
 * Builds a row of titles from the adapter and keeps their look, the indicator and the scroll
 * position in step with pager events. init runs on attach, on an adapter change and on a data
 * change, and rebuilds the whole view tree: a content frame with the indicator container under the
 * title row, placed either directly in this view or inside a HorizontalScrollView. onLayout then
 * records each title's bounds, passes them to the indicator and replays the current page. The
 * pager callbacks update currentIndex, lastIndex and scrollState, and these decide which titles
 * get enter and leave transitions.
 */
package com.zennorel.business.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from a CommonNavigatorAdapter with the adapter's indicator drawn under them.
 * In adjust mode the titles share the width equally; otherwise they keep their own widths and
 * scroll horizontally. With skim-over, titles passed during a jump of several pages get the
 * colour transition too; with follow-touch the row scrolls along with the pager's offset.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    /**
     * Holds one entry for each title view from the adapter that is a View, in index order; pager
     * positions index into this list.
     */
    private final List<IPagerTitleView> titleViews = new ArrayList<>();
    /**
     * Refilled from the title row's children on each layout, and empty until the first layout
     * after init.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();

    private boolean adjustMode;
    private boolean skimOver;
    /**
     * Defaults to true, so the row scrolls continuously with the pager's offset unless this is
     * turned off.
     */
    private boolean followTouch = true;
    private int leftPadding;
    private int rightPadding;
    /**
     * True between onAttachToMagicIndicator and onDetachFromMagicIndicator. init does nothing
     * while it is false, so an adapter or data change made before attach builds nothing until
     * attach.
     */
    private boolean attached;

    private int currentIndex;
    /**
     * The position selected before currentIndex. It stays set until the pager goes idle, so the
     * title being left can still animate while the pager settles.
     */
    private int lastIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Each notifyDataSetChanged from the adapter rebuilds the whole strip.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void onAttachToMagicIndicator() {
        attached = true;
        init();
    }

    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    private void init() {
        if (!attached) {
            return;
        }
        // Removes the old tree and drops the titles, bounds and indicator, so nothing from an
        // earlier build is reused.
        removeAllViews();
        titleViews.clear();
        positionDataList.clear();
        indicator = null;

        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        // The indicator container is added first, so it draws beneath the titles.
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Adjust mode uses no scroll view, and scrollView being null later turns off both ways of
        // auto-scrolling.
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to at least the scroll view's width, so a short
            // row still fills the strip.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // With no adapter the empty containers stay in place and no titles are built.
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Clamps a selection that is out of range after the count shrinks: currentIndex 5 with
        // count 3 becomes 2, and with count 0 it becomes 0.
        if (currentIndex >= count) {
            currentIndex = Math.max(count - 1, 0);
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped entirely, so titleViews and the row's children
            // keep matching counts, and later titles shift down one index.
            if (!(titleView instanceof View)) {
                continue;
            }
            titleViews.add(titleView);
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                // Zero width with weight 1 gives every title an equal share: four titles in 400px
                // get 100px each.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.gravity = Gravity.CENTER_VERTICAL;
            titleContainer.addView((View) titleView, lp);
        }
        indicator = adapter.getIndicator(getContext());
        // A non-null indicator that is not a View still gets callbacks but adds nothing to the
        // layout.
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || titleContainer == null) {
            return;
        }
        // Bounds are measured again on every layout because title widths depend on their text and
        // the mode. The same list object goes to the indicator each time.
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
        }
        // When the pager is idle, the selection and a zero-offset scroll are replayed so titles,
        // indicator and scroll position match the new bounds; during a drag the pager's own events
        // do this.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(currentIndex);
            onPageScrolled(currentIndex, 0f, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        int count = titleViews.size();
        // Example: position 2 at offset 0.3 tells title 2 it has left 30% and title 3 it has
        // entered 30%.
        if (position >= 0 && position < count && transitionAllowed(position)) {
            titleViews.get(position).onLeave(position, count, positionOffset);
        }
        int next = position + 1;
        if (next < count && transitionAllowed(next)) {
            titleViews.get(next).onEnter(next, count, positionOffset);
        }
        if (scrollView != null && followTouch && position >= 0 && position < positionDataList.size()) {
            PositionData current = positionDataList.get(position);
            // On the last title the target is clamped to itself, so the centre does not move.
            PositionData target = positionDataList.get(Math.min(next, positionDataList.size() - 1));
            float currentCenter = current.left + current.width() / 2f;
            float targetCenter = target.left + target.width() / 2f;
            // Example: centres 50 and 150 at offset 0.3 give 80, and a 100px wide scroll view then
            // scrolls to 30, which centres that point.
            float center = currentCenter + (targetCenter - currentCenter) * positionOffset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Without skim-over, while the pager settles after a jump only the titles it left and it lands
     * on change colour.
     */
    private boolean transitionAllowed(int index) {
        // Example: on a jump from 0 to 3, while the pager settles only titles 0 (lastIndex) and 3
        // (currentIndex) animate, and titles 1 and 2 are skipped.
        return skimOver || scrollState != ViewPager.SCROLL_STATE_SETTLING
                || index == lastIndex || index == currentIndex;
    }

    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        // The old selection is saved before currentIndex moves, for transitionAllowed to use while
        // the pager settles.
        lastIndex = currentIndex;
        currentIndex = position;
        applySelection();
        // Without follow-touch, the row animates once for each selection to centre the selected
        // title.
        if (scrollView != null && !followTouch && position >= 0 && position < positionDataList.size()) {
            PositionData data = positionDataList.get(position);
            scrollView.smoothScrollTo((int) (data.left + data.width() / 2f - scrollView.getWidth() / 2f), 0);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // Stored before the adapter check, so transitionAllowed and onLayout see the pager's state
        // even while no adapter is set.
        scrollState = state;
        if (adapter == null) {
            return;
        }
        // On idle, lastIndex catches up with currentIndex and every title gets its final selected
        // or deselected look, replacing any partial transition left over.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            lastIndex = currentIndex;
            applySelection();
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void applySelection() {
        int count = titleViews.size();
        // If currentIndex lies outside the list, every title is shown as deselected.
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter returns early, so the observer is not registered twice.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Also runs when the adapter is set to null, which clears the strip while attached.
        init();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        // Takes effect at the next init, from attach or an adapter change; the view tree already
        // built keeps its layout.
        this.adjustMode = adjustMode;
    }

    public boolean isSkimOver() {
        return skimOver;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public boolean isFollowTouch() {
        return followTouch;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public void setLeftPadding(int leftPadding) {
        // Like the other settings, the padding is only applied to the title row at the next init.
        this.leftPadding = leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }
}
