/*
 * Carries a type code and an optional address bean through EventBusCompat, with constants
 * separating history picks, collected-address picks and collected-address deletion; the static
 * post helpers build and send it in one call.
 */
package com.zennorel.passenger.ui.collection.model;

import com.zennorel.core.util.EventBusCompat;

/**
 * 历史记录和收藏地址点击
 */
public class AddressCollectionEvent {

    /**
     * 历史
     */
    public static final int COLLECT_TYPE_HISTORY = 0;
    /**
     * 个人收藏
     */
    public static final int COLLECT_TYPE_MATCH = 1;
    /**
     * 删除个人收藏地址
     */
    public static final int COLLECT_TYPE_MATCH_DELETE = 2;

    /**
     * Defaults to 0, the COLLECT_TYPE_HISTORY value, though both constructors overwrite it.
     */
    private int type = 0;

    /**
     * Stays null when the one-argument constructor or post(int) is used.
     */
    private CollectionAddressBean bean;

    public static void post(int type) {
        EventBusCompat.INSTANCE.post(new AddressCollectionEvent(type));
    }

    public AddressCollectionEvent(int type) {
        this.type = type;
    }

    public AddressCollectionEvent(int type, CollectionAddressBean bean) {
        this.type = type;
        this.bean = bean;
    }

    public CollectionAddressBean getBean() {
        return bean;
    }

    public int getType() {
        return type;
    }

    public void setBean(CollectionAddressBean bean) {
        this.bean = bean;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static void post(int type, CollectionAddressBean bean) {
        EventBusCompat.INSTANCE.post(new AddressCollectionEvent(type, bean));
    }
}
