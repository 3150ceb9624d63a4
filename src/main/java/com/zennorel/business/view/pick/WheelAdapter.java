package com.zennorel.business.view.pick;

/**
 * Items shown by a wheel.
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);

    /** -1 when the item is not in the wheel. */
    int indexOf(Object o);
}
