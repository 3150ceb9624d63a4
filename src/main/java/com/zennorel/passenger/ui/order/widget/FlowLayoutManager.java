/*
 * Arranges RecyclerView items left to right, wrapping to a new row whenever the next item would
 * overflow the padded content width, and scrolls the whole block vertically. onLayoutChildren
 * measures every item, records its rectangle by adapter position and groups items into Row
 * objects. finishRow closes a row by moving shorter items down so they are centered on its tallest
 * item. layoutItems then attaches every recorded view at its rectangle shifted up by scrollOffset,
 * and scrollVerticallyBy clamps that offset to what totalHeight allows before laying out again.
 */
package com.zennorel.passenger.ui.order.widget;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Same instance as this; getAvailableHeight reads the parent's size through it.
     */
    final FlowLayoutManager self = this;
    private int scrollOffset = 0;
    /**
     * Sum of row heights from the last layout pass, raised to at least the available height so the
     * scroll range never goes negative.
     */
    protected int totalHeight = 0;
    protected int viewportWidth;
    private int contentWidth;
    private int contentLeft;
    private int paddingRight;
    private int contentTop;
    private Row currentRow = new Row();
    private List<Row> rows = new ArrayList<>();
    /**
     * Item rectangles keyed by adapter position in unscrolled content coordinates; finishRow finds
     * them again through getPosition.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        totalHeight = 0;
        //记录内容区的上边，注意这里是动态的，会随着viewHeight增长变化
        int contentTop = this.contentTop;
        currentRow = new Row();
        rows.clear();
        itemRects.clear();
        removeAllViews();

        //如果没有item，直接返回
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            return;
        }
        // 跳过preLayout，preLayout主要用于支持动画
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }
        //在布局之前，将所有的子View先Detach掉，放入到Scrap缓存中
        detachAndScrapAttachedViews(recycler);
        if (getChildCount() == 0) {
            // contentWidth is the space between the left and right padding, e.g. width 1080 with
            // 30 px padding on each side gives 1020.
            viewportWidth = getWidth();
            getHeight();
            //初始化确定内容左，内容宽（都要减除left，right padding）
            contentLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            this.contentTop = getPaddingTop();
            contentTop = this.contentTop;
            contentWidth = viewportWidth - contentLeft - paddingRight;
        }

        //当前的行高
        int currentRowHeightPx = 0;
        //当前的行宽记录
        int currentRowWidth = 0;

        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            //忽略GONE的条目
            if (View.GONE == view.getVisibility()) {
                // A GONE item that is the last one still has to close the open row, or that row
                // would never reach rows and its height would be missing from totalHeight.
                if (i == getItemCount() - 1) {
                    finishRow();
                    totalHeight += currentRowHeightPx;
                }
                continue;
            }

            //调用这句，才是真正执行了测量过程，如果不写这句，无法获取条目真实属性
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // Example with contentWidth 300 and widths 120, 120, 100: the first two fit (240), but
            // 240 + 100 = 340 overflows, so the third item starts a new row at contentLeft.
            if (currentRowWidth + width <= contentWidth) { //在当前行
                int left = contentLeft + currentRowWidth;
                Rect rect = itemRects.get(i);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(left, contentTop, left + width, contentTop + height);
                itemRects.put(i, rect);
                currentRowWidth += width;
                //找到当前行内最高的item，用来设置当前行最高高度
                currentRowHeightPx = Math.max(currentRowHeightPx, height);
                currentRow.addItem(new Item(height, view, rect));
                //更新当前行高，上下左右位置
                currentRow.setTop(contentTop);
                currentRow.setHeight(currentRowHeightPx);
            } else { //否则，换到下一行（注意，此处增加整体高度）
                // The open row is closed before contentTop advances by its height. If the very
                // first item is wider than contentWidth, an empty row of height 0 is closed here
                // and the item still gets a row of its own.
                finishRow();
                contentTop += currentRowHeightPx;
                totalHeight += currentRowHeightPx;
                currentRowHeightPx = height;
                currentRowWidth = width;
                int left = contentLeft;
                Rect rect = itemRects.get(i);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(left, contentTop, left + width, contentTop + height);
                itemRects.put(i, rect);
                currentRow.addItem(new Item(height, view, rect));
                currentRow.setTop(contentTop);
                currentRow.setHeight(currentRowHeightPx);
            }
            //不着急回收，等后面所有的都准备好时候再说
            if (i == getItemCount() - 1) {
                finishRow();
                //最后一行有可能不铺满，强制加上，否则不够铺满时候，不会自动强制滚动
                totalHeight += currentRowHeightPx;
            }
        }
        // Content shorter than the viewport is padded up to the available height, so the scroll
        // limit is at least 0 and scrolling stays pinned at the top.
        totalHeight = Math.max(totalHeight, getAvailableHeight());
        layoutItems(recycler, state);
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout() || getItemCount() == 0) return;
        //计算可用高度从padding剔除后的size
        Rect parentRect = new Rect(getPaddingLeft(), getPaddingTop() + scrollOffset, getWidth() -
                getPaddingRight(), scrollOffset + getHeight() - getPaddingBottom());
        // Every recorded item is attached, not only those in view; subtracting scrollOffset turns
        // content coordinates into screen coordinates.
        for (int j = 0; j < rows.size(); j++) {
            Row row = rows.get(j);
            float lineTop = row.top;
            float lineHeight = row.height;
            List<Item> lineViews = row.items;
            for (int i = 0; i < lineViews.size(); i++) {
                View view = lineViews.get(i).view;
                measureChildWithMargins(view, 0, 0);
                addView(view);
                Rect frame = lineViews.get(i).rect;
                //将这个item布局出来
                layoutDecoratedWithMargins(view,
                        frame.left,
                        frame.top - scrollOffset,
                        frame.right,
                        frame.bottom - scrollOffset);
            }
        }
    }


    private void finishRow() {
        List<Item> lineItems = currentRow.items;
        //所有的View将基于该值进行位置的校正，从而实现垂直居中
        for (int i = 0; i < lineItems.size(); i++) {
            Item item = lineItems.get(i);
            View view = item.view;
            int pos = getPosition(view);
            float top = itemRects.get(pos).top;
            // The centered top is row.top + (row.height - item.height) / 2 in float, e.g. a row at
            // 100 with height 60 and an item of height 40 gives 110. Only items above that line
            // move, so the tallest item keeps its top.
            if (top < currentRow.top + (currentRow.height - lineItems.get(i).height) / 2) {
                Rect frame = itemRects.get(pos);
                if (frame == null) {
                    frame = new Rect();
                }
                // Left and right stay; the bottom is the new top plus the decorated measured
                // height, and the int cast drops the half pixel an odd height difference produces.
                frame.set(itemRects.get(pos).left,
                        (int) (currentRow.top + (currentRow.height - lineItems.get(i).height) / 2),
                        itemRects.get(pos).right,
                        (int) (currentRow.top + (currentRow.height - lineItems.get(i).height) / 2 + getDecoratedMeasuredHeight(view)));
                itemRects.put(pos, frame);
                item.setRect(frame);
                lineItems.set(i, item);
            }
        }
        currentRow.items = lineItems;
        //记录一下当前行视图
        rows.add(currentRow);
        currentRow = new Row();
    }

    /**
     * 计算可用的高度（总高度减去上下padding）
     */
    private int getAvailableHeight() {
        return self.getHeight() - self.getPaddingBottom() - self.getPaddingTop();
    }

    /**
     * One wrapped line: its top in content coordinates, the height of its tallest item, and its
     * items in left-to-right order.
     */
    public class Row {

        float top, height;

        List<Item> items = new ArrayList<>();

        public void addItem(Item item) {
            items.add(item);
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    public class Item {

        int height;

        View view;

        Rect rect;

        public Item(int height, View view, Rect rect) {
            this.height = height;
            this.view = view;
            this.rect = rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //实现竖向滚动，防止划出边界
        if (scrollOffset + dy < 0) {
            dy = -scrollOffset;
        } else if (scrollOffset + dy > totalHeight - getAvailableHeight()) {
            dy = totalHeight - getAvailableHeight() - scrollOffset;
        }
        scrollOffset += dy;
        // The returned dy is the clamped amount, which tells RecyclerView how much of the scroll
        // was consumed.
        offsetChildrenVertical(-dy);
        //重新布局一次
        layoutItems(recycler, state);
        return dy;
    }
}
