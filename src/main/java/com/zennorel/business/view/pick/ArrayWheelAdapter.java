/*
 * Adapts a list to the wheel adapter interface, serving items by index and finding them with the
 * list's equals-based indexOf.
 */
package com.zennorel.business.view.pick;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this(items, 4);
    }

    /**
     * Constructor
     * @param items the items
     * @param length not used
     */
    public ArrayWheelAdapter(List<T> items, int length) {
        this.items=items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        // Out-of-range indexes, including negatives, yield an empty string instead of throwing.
        return "";
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
