/*
 * Lets a row slide left to reveal menu children that sit past its right edge. Measuring sizes the
 * view from the first child and adds up the widths of the rest into menuWidth. Layout places all
 * children in a row, left to right, and the view's own horizontal scroll (0 up to menuWidth)
 * reveals the menu. Touch handling claims horizontal drags and scrolls the row directly. On
 * release it picks open or closed and hands the motion to an OverScroller, which computeScroll
 * advances frame by frame. The open flag and the listeners change at the start of that animation,
 * not at its end.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * List row that slides left to uncover a menu. The first child is the row content and fills the
 * width; the following children are the menu, laid out to the right of it. A drag past half the
 * menu width (or a fast fling) opens the menu, anything less closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    /**
     * Fling threshold in pixels per second, four times the platform minimum, so only a clearly
     * fast swipe decides by speed alone.
     */
    private final int minFlingVelocity;
    private final OverScroller scroller;
    /**
     * Obtained on the first touch event that reaches onTouchEvent and recycled on UP or CANCEL.
     */
    private android.view.VelocityTracker velocityTracker;
    private boolean swipeEnable = true;
    /**
     * True from the moment an open animation starts until a close starts; setOpen keeps it in step
     * with the listeners.
     */
    private boolean open;
    private boolean dragging;
    private float downX, downY, lastX;
    /**
     * Total width of the visible menu children plus their horizontal margins, recomputed on every
     * measure; it is also the largest scroll offset.
     */
    private int menuWidth;
    private OnSwipeOpenListener openListener;
    private OnSwipeClosedListener closedListener;

    public interface OnSwipeOpenListener {
        void onOpen();
    }

    public interface OnSwipeClosedListener {
        void onClosed();
    }

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        scroller = new OverScroller(context);
        setClickable(true);
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /** Turning swiping off closes an open menu at once. */
    public void setSwipeEnable(boolean enable) {
        this.swipeEnable = enable;
        // Jumps straight to the closed position with no animation, and reports the close through
        // setOpen.
        if (!enable && getScrollX() != 0) {
            scroller.abortAnimation();
            scrollTo(0, 0);
            setOpen(false);
        }
    }

    public void setOnSwipeOpenListener(OnSwipeOpenListener listener) {
        this.openListener = listener;
    }

    public void setOnSwipeClosedListener(OnSwipeClosedListener listener) {
        this.closedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Reset here because the loop below adds to it.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the first child sets the row's size; if it is GONE, the size falls back to
            // padding alone.
            if (i == 0) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();
        int measuredWidth = resolveSize(width, widthMeasureSpec);
        int measuredHeight = resolveSize(height, heightMeasureSpec);
        // Menu children are forced to the row's inner height, so each menu item is exactly as tall
        // as the row.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeight - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // With an UNSPECIFIED parent, an exact layout width stays exact, while wrap_content
            // and match_parent leave the child free to take its natural width. For example, two
            // 80px buttons with no margins give a menuWidth of 160.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
            child.measure(childWidthSpec, menuHeightSpec);
            menuWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            // The content child spans the full inner width, so the next child starts just past the
            // right padding, off screen until the row scrolls.
            int childWidth = i == 0 ? getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin
                    : child.getMeasuredWidth();
            child.layout(childLeft, top + lp.topMargin, childLeft + childWidth, top + lp.topMargin + child.getMeasuredHeight());
            // Each next child starts after this one's right margin, so the menu items line up
            // beyond the right edge.
            left = childLeft + childWidth + lp.rightMargin;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Layout and measure cast every child's params to MarginLayoutParams, so all the generate
        // and check methods here supply or require that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A touch stops a running open or close, so the finger picks the row up where it
                // is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // A tap on the content while the menu is open only closes the menu.
                if (open && ev.getX() < getWidth() - menuWidth) {
                    // Intercepting sends the whole gesture to onTouchEvent, which closes the menu
                    // on release if no drag happens.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Claims the gesture once the finger is past the touch slop and moving more
                // sideways than up or down; vertical moves stay with the children and the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises the scroll and opens the menu: scroll 40,
                    // lastX 200, x 180 gives 60, then clamped to 0..menuWidth.
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                }
                lastX = ev.getX();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Units of 1000 give pixels per second; a negative x velocity means the finger is
                // moving left.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                boolean wasDragging = dragging;
                dragging = false;
                // A tap with no drag closes an open menu and is consumed; otherwise it gets the
                // default View handling.
                if (!wasDragging) {
                    if (open) {
                        smoothClose();
                        return true;
                    }
                    return super.onTouchEvent(ev);
                }
                if (velocity < -minFlingVelocity) {
                    smoothOpen();
                } else if (velocity > minFlingVelocity) {
                    smoothClose();
                } else if (getScrollX() > menuWidth / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothOpen() {
        // Scrolls from the current offset to menuWidth over 200 ms; computeScroll applies each
        // step.
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
        setOpen(true);
    }

    private void smoothClose() {
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        postInvalidateOnAnimation();
        setOpen(false);
    }

    private void setOpen(boolean open) {
        // Repeated calls with the same state fire no listener, so each change is reported once.
        if (this.open == open) {
            return;
        }
        this.open = open;
        if (open && openListener != null) {
            openListener.onOpen();
        } else if (!open && closedListener != null) {
            closedListener.onClosed();
        }
    }

    @Override
    public void computeScroll() {
        // Called during drawing; it keeps posting frames until the scroller reports it has
        // finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
