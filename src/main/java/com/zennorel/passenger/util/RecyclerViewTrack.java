/*
 * Measures how long each RecyclerView item stays on screen and reports when that time starts and
 * ends to an ItemExposeListener. bind() registers this tracker as a lifecycle observer and adds a
 * scroll listener. Every scroll re-checks the visible range, starting a timer for items that
 * became visible and ending it for items that were hidden. exposeStartTimes is the shared state: a
 * positive value is the start time of a running exposure, and -1 marks one that has ended. Pause
 * ends every running exposure and drops entries already ended, and resume restarts every position
 * still in the map, so time spent paused is not counted.
 */
package com.zennorel.passenger.util;

import android.graphics.Rect;
import android.util.SparseLongArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewTrack implements LifecycleObserver {

    private ItemExposeListener exposeListener;
    /**
     * Maps each position to its start time in milliseconds. A missing key reads as 0, so any value
     * not above 0 means the item is not being timed.
     */
    private SparseLongArray exposeStartTimes = new SparseLongArray(10);
    RecyclerView recyclerView;

    public RecyclerViewTrack(RecyclerView mRecyclerView) {
        this.recyclerView = mRecyclerView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void dispatchPause() {
        int length = exposeStartTimes.size();
        for (int i = 0; i < exposeStartTimes.size(); i++) {
            // 检测到有 item 可见 且 停留时间 满足 条件 进行 回调
            int key = exposeStartTimes.keyAt(i);
            long value = exposeStartTimes.valueAt(i);
            if (value > 0) {
                // endExposure overwrites the value with -1 but keeps the key, so the next resume
                // restarts this position.
                endExposure(key, value, System.currentTimeMillis());
            } else {
                // 清除无效数据
                exposeStartTimes.delete(key);
                // Deleting shifts later entries down one index, so i-- makes the loop revisit this
                // index. Example: with keys 3, 4, 5 where 4 holds -1, deleting index 1 moves key 5
                // to index 1, which is then checked instead of skipped.
                i--;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void dispatchResume() {
        long now = System.currentTimeMillis();
        // Every key still present is restarted with one shared timestamp, whatever value it held.
        for (int i = 0, size = exposeStartTimes.size(); i < size; i++) {
            startExposure(exposeStartTimes.keyAt(i), now);
        }
    }

    /**
     * 当 recycler view 处于滑动 联动期间 检测 可见状态
     */
    private void checkVisibleItems() {
        List<Integer> visibleItems = new ArrayList<>(2);
        RecyclerView.LayoutManager layoutmanager = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses are handled; with any other layout manager,
        // scrolling leaves exposures unchanged.
        if (layoutmanager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) layoutmanager);
            visibleItems.add(0, layoutManager.findFirstVisibleItemPosition());
            visibleItems.add(1, layoutManager.findLastVisibleItemPosition());
            int orientation = layoutManager.getOrientation();
            // Both ends are inclusive, so only positions from first to last visible are checked on
            // each scroll.
            for (int position = visibleItems.get(0); position <= visibleItems.get(1); position++) {
                checkItemExposure(layoutmanager.findViewByPosition(position), position, orientation);
            }
        }
    }

    private void endExposure(int position, long startTime, long now) {
        // A zero elapsed time is not reported, and the entry keeps its start time, so it stays
        // running.
        if (startTime == now) {
            return;
        }
        LogUtil.d("RecyclerViewTrack:" + position + ":" + -1);
        // -1 keeps the key as ended rather than deleting it; the next pause deletes it.
        exposeStartTimes.put(position, -1);
        if (exposeListener != null) {
            // The duration is now minus start; for example, a start of 1000 and a now of 3500
            // report 2500 ms.
            exposeListener.onItemUnexposed(position, now - startTime);
        }
    }

    /**
     * 根据recycler view 的滑动方向 判断 item 可见性
     * @param view        item 视图
     * @param position    item 位置
     * @param orientation 滑动方向
     */
    private void checkItemExposure(View view, int position, int orientation) {
        Rect visibleRect = new Rect();
        // Fills visibleRect with the on-screen part of the view and returns false when none of it
        // is shown.
        boolean isVisibleGlobal = view.getGlobalVisibleRect(visibleRect);
        // An item counts as visible once its extent along the scroll axis reaches a tenth of its
        // measured size, using integer division. For example, a row 250 px tall needs 25 px
        // visible.
        boolean isVisbleOrientationVertical =
                //竖直情况
                (orientation == RecyclerView.VERTICAL)
                        && visibleRect.height() >= view.getMeasuredHeight() / 10;
        //水平情况
        boolean isVisbleOrientationHorizontal =
                (orientation == RecyclerView.HORIZONTAL)
                        && visibleRect.width() >= view.getMeasuredWidth() / 10;
        // 滑动规则 和 可见 都满足 则 isVisble = true 否则false
        boolean isVisble = (isVisbleOrientationVertical || isVisbleOrientationHorizontal) && isVisibleGlobal;
        // Absent positions read as 0, so they fall into the not-running branch below.
        long startTime = exposeStartTimes.get(position);
        long now = System.currentTimeMillis();

        // Only changes of state act here: a running item that stays visible, or a stopped item
        // that stays hidden, is left alone.
        if (startTime > 0) {
            // 已经被计时过的item  如果 不可见 则触发计时 回调
            if (!isVisble) {
                endExposure(position, startTime, now);
            }
        } else {
            if (isVisble) {
                startExposure(position, now);
            }
        }
    }

    private void startExposure(int position, long now) {
        // Overwrites any earlier value for this position, including -1.
        exposeStartTimes.put(position, now);
        LogUtil.d("RecyclerViewTrack:" + position + ":" + now);
        if (exposeListener != null) {
            exposeListener.onItemExposed(position);
        }
    }

    /**
     * Each call replaces the listener field and adds one more scroll listener to the RecyclerView.
     */
    public void bind(Lifecycle lifecycle, ItemExposeListener listener) {
        this.exposeListener = listener;
        lifecycle.addObserver(this);
        // recycler view 滑动期间回调
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any exception thrown while checking is swallowed, so it never leaves the scroll
                // callback.
                try {
                    checkVisibleItems();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        // Stops lifecycle callbacks to this tracker; the scroll listener added in bind stays
        // attached to the RecyclerView.
        owner.getLifecycle().removeObserver(this);
    }
}
