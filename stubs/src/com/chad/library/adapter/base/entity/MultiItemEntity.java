// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only the members the app calls.
package com.chad.library.adapter.base.entity;

/** An item that tells BaseMultiItemQuickAdapter which registered layout it uses. */
public interface MultiItemEntity {
    int getItemType();
}
