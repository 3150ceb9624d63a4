package com.zennorel.passenger.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet of the home screen's order panel: a material BottomSheetBehavior whose callbacks
 * also get the state the sheet left, and that keeps the maxHeight the home panel computes for it.
 * The sheet view must declare this class as its app:layout_behavior.
 */
public class MyBottomSheetBehaviorNew<V extends View> extends BottomSheetBehavior<V> {

    /** Callback told of slides and of each state change together with the previous state. */
    public interface BottomSheetCallback {
        void onStateChanged(@NonNull View bottomSheet, int oldState, int newState);

        void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    /**
     * Last state reported to the callbacks. Callers may also write it directly; that only changes
     * the value the next callback reports as the old state, it does not move the sheet.
     */
    public int state = STATE_COLLAPSED;

    /**
     * Kept for the home panel (OrderInfoLayout sets it to how far the panel overflows the space under
     * the map). It does not cap the sheet's measured height: the panel caps its own height.
     */
    private int maxHeight = 0;

    public MyBottomSheetBehaviorNew() {
        super();
        trackState();
    }

    public MyBottomSheetBehaviorNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackState();
    }

    private void trackState() {
        super.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                state = newState;
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Adds a callback; the old state it is given is the state before this change, starting from
     * the state at the time of adding.
     */
    public void addBottomSheetCallback(@NonNull final BottomSheetCallback callback) {
        super.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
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
        });
    }

    /** The behavior of view, which must be a direct child of a CoordinatorLayout using this class. */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> MyBottomSheetBehaviorNew<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof MyBottomSheetBehaviorNew)) {
            throw new IllegalArgumentException("The view is not associated with MyBottomSheetBehaviorNew");
        }
        return (MyBottomSheetBehaviorNew<V>) behavior;
    }
}
