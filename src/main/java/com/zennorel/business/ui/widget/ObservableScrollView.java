/*
 * A ScrollView that, once setCanScroll(true) has been called and a ScrollViewSubListener is set,
 * takes over vertical drags and flings itself and splits each movement between its own scroll and
 * scrolling a linked child view. onInterceptTouchEvent records the down point and stops any
 * running fling, and intercepts once a mostly vertical move passes touch slop. onTouchEvent then
 * routes each finger increment, and on release starts an OverScroller fling whose per-frame steps
 * computeScroll routes by the same rule. The listener hears onDragStateChanged(false) when a drag
 * starts and true when the drag or fling ends. Without a sub listener, plain ScrollView behaviour
 * applies; while canScroll is false, every touch is declined.
 */
package com.zennorel.business.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.blankj.utilcode.util.LogUtils;

public class ObservableScrollView extends ScrollView {
    private static final String TAG = "ObservableScrollView ";

    //是够可以滚动
    private boolean canScroll;
    /**
     * Supplies the linked child, the outer scroll limit and the drag-start cutoff; when null,
     * touch and scroll handling fall back to ScrollView.
     */
    private ScrollViewSubListener scrollViewSubListener;
    private ScrollViewListener scrollViewListener;
    /**
     * Previous OverScroller Y during a fling; computeScroll turns the difference into a per-frame
     * delta, so startFling resets it to 0 together with the scroller origin.
     */
    private int lastScrollY;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int lastTouchY;
    private boolean dragging;
    private boolean flinging;
    /**
     * Scroll position plus raw Y at ACTION_DOWN; move events are ignored when getTopBoundary()
     * exceeds it.
     */
    private float dragStartOffset;
    private int maxVelocity;
    private int minVelocity;
    private int touchSlop;
    /**
     * Raw screen coordinates of ACTION_DOWN, set in onInterceptTouchEvent and reused by
     * onTouchEvent for its slop test.
     */
    private float downX;
    private float downY;

    protected ObservableScrollView() {
        super(null);
    }

    public ObservableScrollView(Context context) {
        super(context);
        init(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minVelocity = configuration.getScaledMinimumFlingVelocity();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Moves the linked child by delta pixels. A WebView is not pushed further down once
     * isWebViewAtBottom holds, but may always scroll back up.
     */
    private void scrollChildBy(int delta) {
        if (scrollViewSubListener == null) {
            return;
        }
        View child = scrollViewSubListener.getSubView();
        if (child == null) {
            return;
        }
        if (child instanceof WebView) {
            if (delta < 0 || (delta > 0 && !BGARefreshScrollingUtil.isWebViewAtBottom((WebView) child))) {
                child.scrollBy(0, delta);
            }
        } else {
            child.scrollBy(0, delta);
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    /**
     * Flings from origin 0 with unbounded limits, so only frame-to-frame differences matter.
     * invalidate triggers computeScroll, which applies them.
     */
    public void startFling(int velocityY) {
        flinging = true;
        lastScrollY = 0;
        int minY = Integer.MIN_VALUE, maxY = Integer.MAX_VALUE;
        scroller.fling(0, 0, 0, velocityY, 0, 0, minY, maxY);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scrollViewSubListener != null) {
            if (scroller.computeScrollOffset()) {
                View view = scrollViewSubListener.getSubView();
                boolean canScrollUp = BGARefreshScrollingUtil.canScrollUp(view);
                // Example: currY going from 40 to 70 gives dy -30, the same sign as a finger
                // moving up.
                int dy = lastScrollY - scroller.getCurrY();
                lastScrollY = scroller.getCurrY();

                if (scrollViewSubListener != null) {
                    int topBoundary = scrollViewSubListener.getBottomBoundary();
                    int currentY = getScrollY();
                    // The outer view moves when the finger goes down while the child is at its top
                    // and the outer view is above 0, when the finger goes up before the outer view
                    // reaches its limit, or when there is no child. Otherwise the child absorbs
                    // the movement. The local topBoundary holds getBottomBoundary().
                    if ((dy > 0 && canScrollUp && currentY != 0) || (dy < 0 && currentY != topBoundary) || view == null) {
                        // New scroll is currentY - dy clamped to [0, topBoundary]. Example:
                        // currentY 100, dy -50 and limit 300 give delta -150, so scrollTo 150; dy
                        // 120 gives delta 20, clamped to 0, so scrollTo 0.
                        int delta = dy - currentY;
                        if (delta > 0) {
                            delta = 0;
                        }
                        if (delta < -topBoundary) {
                            delta = -topBoundary;
                        }
                        scrollTo(0, -delta);
                    } else {
                        scrollChildBy(-dy);
                    }
                }
                invalidate();
            } else if (flinging && !scroller.computeScrollOffset()) {
                flinging = false;
                scrollViewSubListener.onDragStateChanged(true);
                scroller.abortAnimation();
            }
        } else {
            super.computeScroll();
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // canScroll starts false, so nothing is intercepted until setCanScroll(true).
            if (!canScroll) {
                return false;
            }
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    dragStartOffset = getScrollY() + downY;
                    lastTouchY = (int) downY;
                    // A touch that lands during a running fling counts as dragging at once and
                    // stops the fling, so the gesture takes over without waiting for slop.
                    dragging = !scroller.isFinished();
                    if (dragging && scrollViewSubListener != null) {
                        scrollViewSubListener.onDragStateChanged(false);
                    }
                    flinging = false;
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Touches that began above getTopBoundary() are left to the children.
                    if (scrollViewSubListener != null && scrollViewSubListener.getTopBoundary() > dragStartOffset) {
                        return false;
                    }
                    float moveX = ev.getRawX() - downX;
                    float moveY = ev.getRawY() - downY;
                    // Intercepts only a mostly vertical move beyond slop. Example: a raw move of 3
                    // across and 20 down with slop 16 is intercepted.
                    if (Math.abs(moveY) > Math.abs(moveX) && Math.abs(moveY) > touchSlop) {
                        if (!dragging) {
                            dragging = true;
                            if (scrollViewSubListener != null) {
                                scrollViewSubListener.onDragStateChanged(false);
                            }
                        }
                        LogUtils.e(TAG, "拦截子View上下滑动事件");
                        return true;
                    }
                // A move that does not intercept falls through to here and then returns dragging.
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            if (scrollViewSubListener != null) {
                return dragging;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged2(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!canScroll) {
                return false;
            }
            // The tracker lives from the first event until ACTION_UP with a sub listener, where it
            // is recycled.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            int x = (int) event.getRawX();
            int touchY = (int) event.getRawY();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = touchY;

                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (scrollViewSubListener != null && scrollViewSubListener.getTopBoundary() > dragStartOffset) {
                        return false;
                    }
                    // Measured from the previous move, not the down point, so each move applies
                    // only its own increment.
                    int deltaY = touchY - lastTouchY;
                    lastTouchY = touchY;

                    if (!dragging && Math.abs(touchY - downY) > Math.abs(x - downX)
                            && Math.abs(touchY - downY) > touchSlop) {
                        dragging = true;
                        if (scrollViewSubListener != null) {
                            scrollViewSubListener.onDragStateChanged(false);
                        }
                    }
                    if (scrollViewSubListener != null && dragging) {
                        View view = scrollViewSubListener.getSubView();

                        int topBoundary = scrollViewSubListener.getBottomBoundary();
                        boolean canScrollUp = BGARefreshScrollingUtil.canScrollUp(view);
                        int currentY = getScrollY();
                        // Same routing and clamp as computeScroll, applied to the finger
                        // increment.
                        if ((deltaY > 0 && canScrollUp && currentY != 0) || (deltaY < 0
                                && currentY != topBoundary) || view == null) {
                            int delta = deltaY - currentY;
                            if (delta > 0) {
                                delta = 0;
                            }
                            if (delta < -topBoundary) {
                                delta = -topBoundary;
                            }
                            scrollTo(0, -delta);
                        } else {
                            scrollChildBy(-deltaY);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (scrollViewSubListener != null) {
                        // Velocity in pixels per second, capped at maxVelocity.
                        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                        int initialVelocity = (int) velocityTracker.getYVelocity();

                        if (Math.abs(initialVelocity) > minVelocity) {
                            // Negated because computeScroll takes dy as the previous scroller Y
                            // minus the current one, which brings the sign back to the finger's
                            // direction. A slower release instead ends the drag directly.
                            startFling(-initialVelocity);
                        } else if (dragging) {
                            scrollViewSubListener.onDragStateChanged(true);
                        }

                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    dragging = false;
                    break;
            }
            // With a sub listener, the event is consumed only while dragging.
            if (scrollViewSubListener != null) {
                return dragging;
            } else {
                return super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setScrollViewSubListener(ScrollViewSubListener scrollViewSubListener) {
        this.scrollViewSubListener = scrollViewSubListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged2(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * onDragStateChanged receives false when a drag starts or a touch stops a running fling, and
     * true when a drag or fling ends.
     */
    public interface ScrollViewSubListener {

        //需要联动滚动的子View，可能为空
        View getSubView();

        //外层ScrollView可滚动的最大距离
        int getBottomBoundary();
        //按下位置小于该值时不处理滑动
        int getTopBoundary();
        //拖拽状态
        void onDragStateChanged(boolean b);
    }
}
