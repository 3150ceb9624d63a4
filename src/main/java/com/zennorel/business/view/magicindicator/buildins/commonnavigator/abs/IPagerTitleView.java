package com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs;

/**
 * One title of the navigator. While the pager scrolls between the titles at index and index + 1,
 * the left one leaves and the right one enters, both with the scroll offset as percent.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 (fully selected) to 1 (fully left). */
    void onLeave(int index, int totalCount, float leavePercent);

    /** enterPercent goes from 0 (not entered) to 1 (fully selected). */
    void onEnter(int index, int totalCount, float enterPercent);
}
