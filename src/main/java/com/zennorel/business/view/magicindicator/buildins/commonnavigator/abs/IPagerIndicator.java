package com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs;

import com.zennorel.business.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark drawn under the titles; it gets the pager's events and the titles' bounds.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called after each layout of the titles, one entry per title, in order. */
    void onPositionDataProvide(List<PositionData> dataList);
}
