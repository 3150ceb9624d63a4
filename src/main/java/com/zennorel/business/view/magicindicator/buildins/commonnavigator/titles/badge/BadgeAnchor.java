/*
 * Lists the positions, relative to a text view and its content edges and centres, that a badge can
 * be anchored to.
 */
package com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * 相对于TextView锚点，用于定位Badge
 */
public enum BadgeAnchor {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,

    CONTENT_LEFT,
    CONTENT_TOP,
    CONTENT_RIGHT,
    CONTENT_BOTTOM,

    CENTER_X,
    CENTER_Y,

    LEFT_EDGE_CENTER_X,
    TOP_EDGE_CENTER_Y,
    RIGHT_EDGE_CENTER_X,
    BOTTOM_EDGE_CENTER_Y
}
