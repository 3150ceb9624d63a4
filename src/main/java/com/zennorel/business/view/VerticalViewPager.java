/*
 * A ViewPager that pages vertically by swapping the X and Y of each touch event, scaled to the
 * view size, before the horizontal ViewPager logic sees it. Intercept checks swap the coordinates
 * back afterwards so child views get normal positions.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Each coordinate keeps its fraction of the other axis; for example, on a 1080x1920 view
        // the point (0, 1920) becomes (1080, 0). Applying the swap twice gives back the original
        // point.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));

        // return touch coordinates to original reference frame for any child views
        swapXY(ev);

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    protected VerticalViewPager() {
        super(null, null);
    }

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
