package com.zennorel.passenger.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet of the trip screen: a material BottomSheetBehavior with an anchor state (6,
 * STATE_HALF_EXPANDED) that sits anchorOffset pixels below the fully expanded position, and
 * callbacks that also get the state the sheet left. The sheet view must declare this class as its
 * app:layout_behavior.
 */
public class MyBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** Callback told of slides and of each state change together with the previous state. */
    public interface BottomSheetCallback {
        void onStateChanged(@NonNull View bottomSheet, int oldState, int newState);

        void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    /** Distance in pixels from the expanded top down to the anchored top; 0 until it is set. */
    private int anchorOffset = 0;
    @Nullable
    private BottomSheetBehavior.BottomSheetCallback currentCallback;

    public MyBottomSheetBehavior() {
        super();
    }

    public MyBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the anchored position; it takes effect at the sheet's next layout. */
    public void setAnchorOffset(int anchorOffset) {
        this.anchorOffset = anchorOffset;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        int parentHeight = parent.getHeight();
        if (anchorOffset > 0 && parentHeight > 0) {
            // The expanded top leaves the whole sheet on screen; the anchored top is anchorOffset
            // lower, expressed as the share of the parent the sheet still covers.
            int expandedTop = Math.max(0, parentHeight - child.getHeight());
            int anchorTop = Math.min(parentHeight, expandedTop + anchorOffset);
            float ratio = (parentHeight - anchorTop) / (float) parentHeight;
            if (ratio > 0f && ratio < 1f) {
                setFitToContents(false);
                setExpandedOffset(expandedTop);
                setHalfExpandedRatio(ratio);
            }
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /** Replaces any callback set before with callback. */
    public void setBottomSheetCallback(@Nullable final BottomSheetCallback callback) {
        if (currentCallback != null) {
            removeBottomSheetCallback(currentCallback);
            currentCallback = null;
        }
        if (callback == null) {
            return;
        }
        currentCallback = new BottomSheetBehavior.BottomSheetCallback() {
            private int oldState = getState();

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                int previous = oldState;
                oldState = newState;
                callback.onStateChanged(bottomSheet, previous, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        };
        addBottomSheetCallback(currentCallback);
    }

    /** The behavior of view, which must be a direct child of a CoordinatorLayout using this class. */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> MyBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof MyBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with MyBottomSheetBehavior");
        }
        return (MyBottomSheetBehavior<V>) behavior;
    }
}
