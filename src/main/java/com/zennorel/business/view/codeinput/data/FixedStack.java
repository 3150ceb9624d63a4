package com.zennorel.business.view.codeinput.data;

import java.util.Stack;

/**
 * Stack holding at most maxSize items; pushing onto a full stack drops the oldest item.
 */
public class FixedStack<T> extends Stack<T> {
    private int maxSize;

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public T push(T item) {
        while (maxSize > 0 && size() >= maxSize) {
            remove(0);
        }
        return super.push(item);
    }
}
