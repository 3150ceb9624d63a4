/*
 * Generic page of list results: the items plus paging counters and unread counts, held as public
 * fields, most with getters and setters.
 */
package com.zennorel.business.api.model;

import java.util.List;

/**
 * T is the item type of lists; nothing here checks that total or page_size agree with
 * lists.size().
 */
public class BaseNewListBean<T> {

    /**
     * 列表
     */
    public List<T> lists;
    /**
     * offset值
     */
    public int offset;
    /**
     * 当前页
     */
    public int page;
    /**
     * 每页多少
     */
    public int page_size;
    /**
     * 上一页
     */
    public int pre_page;
    /**
     * 总数据条数
     */
    public int total;
    /**
     * 总页数
     */
    public int total_page;
    public int unread_num;
    /**
     * has_more_page is stored as received and is not derived from page and total_page.
     */
    public boolean has_more_page;
    /**
     * unread_msg_count has no getter or setter and is read as a plain field, while unread_num has
     * only a getter.
     */
    public int unread_msg_count;

    public List<T> getLists() {
        return this.lists;
    }

    public boolean isHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(boolean has_more_page) {
        this.has_more_page = has_more_page;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getPage() {
        return this.page;
    }

    public int getPage_size() {
        return this.page_size;
    }

    public int getPre_page() {
        return this.pre_page;
    }

    public int getTotal() {
        return this.total;
    }

    public int getTotal_page() {
        return this.total_page;
    }

    public int getUnread_num() {
        return this.unread_num;
    }

    public void setLists(List<T> lists) {
        this.lists = lists;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setPre_page(int pre_page) {
        this.pre_page = pre_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
