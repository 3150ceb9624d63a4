package com.zennorel.business.view.magicindicator.buildins.commonnavigator.model;

/**
 * Bounds of one title inside the navigator, in pixels of the navigator's scrolling content.
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int width() {
        return right - left;
    }
}
