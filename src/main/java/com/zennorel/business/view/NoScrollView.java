/*
 * A ScrollView with a switch: while noScroll is set it neither intercepts nor handles touches, so
 * a drag never scrolls it and the children still get their events.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose finger scrolling can be switched off; touches then reach the children only.
 */
public class NoScrollView extends ScrollView {
    private boolean noScroll;

    public NoScrollView(Context context) {
        super(context);
    }

    public NoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely while disabled, so ScrollView never starts
        // tracking a drag; scrolling from code is not affected.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
