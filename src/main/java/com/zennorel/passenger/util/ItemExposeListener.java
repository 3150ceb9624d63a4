package com.zennorel.passenger.util;

/**
 * Callbacks for item visibility timing; positions are adapter positions.
 */
public interface ItemExposeListener {

    /**
     * item  结束计时回调接口
     * @param position  recycler view 位于屏幕 位置
     * @param times     可见计时
     */
    void onItemUnexposed(int position, long times);

    /**
     * item 开始计时回调接口
     * @param position recycler view 位于屏幕 位置
     */
    void onItemExposed(int position);

}
