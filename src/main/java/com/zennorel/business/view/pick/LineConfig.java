package com.zennorel.business.view.pick;

import android.graphics.Color;

/**
 * Look of the two divider lines that frame a wheel's selected item.
 */
public class LineConfig {
    private boolean visible = true;
    private int color = Color.parseColor("#E5E5E5");
    /** Length of the lines in pixels, centred; 0 spans the whole wheel. */
    private int width = 0;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
