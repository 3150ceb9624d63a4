/*
 * Immutable value holding the two endpoints of one underline segment, set once in the constructor
 * and read back through getters.
 */
package com.zennorel.business.view.codeinput.model;

/**
 * Start and end points of one slot's underline.
 */
public class Underline {
    private final float fromX;
    private final float fromY;
    private final float toX;
    private final float toY;

    /**
     * Coordinates are stored as given; nothing orders or checks them, so fromX may be greater than
     * toX.
     */
    public Underline(float fromX, float fromY, float toX, float toY) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }

    public float getFromX() {
        return fromX;
    }

    public float getFromY() {
        return fromY;
    }

    public float getToX() {
        return toX;
    }

    public float getToY() {
        return toY;
    }
}
