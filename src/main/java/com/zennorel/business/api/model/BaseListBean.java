package com.zennorel.business.api.model;

import java.util.List;

/**
 * Paged list inside a ResultBean; next_page is the page to request next, 0 on the last page.
 */
public class BaseListBean<T> {

    public List<T> data;

    public int next_page;

    public int total_page;

    public int unread_num;

    public boolean hasNext() {
        return next_page != 0;
    }
}
