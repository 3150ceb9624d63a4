/*
 * Pairs a badge anchor with an integer offset, read-only here, defaulting to null and zero.
 */
package com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * 设置Badge位置的控制规则，包括锚点和偏移
 */
public class BadgeRule {
    private BadgeAnchor anchor;
    private int offset;

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
