/*
 * Defines the view and presenter roles for reading, adding and removing collected addresses;
 * presenter requests pair with view callbacks such as getCollectAddressesSuccess, while loading,
 * loadComplete and showError report progress and failure.
 */
package com.zennorel.passenger.ui.collection.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean

object CollectionLocationContract {
    interface View : BaseMvpView {

        fun loading(msg: String)
        fun loadComplete()
        fun addCollectAddressesSuccess(bean: CollectionAddressBean)
        fun removeCollectAddressSuccess()
        fun getCollectAddressesSuccess(list: MutableList<CollectionAddressBean>)

        fun replaceAddress(msg: String, type: Int)

        fun showError(code: Int, msg: String?)

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun getCollectAddresses()
        /**
         * When omitted, type defaults to 1 and city_id to 0; isShowLoading and address_detail have
         * no default and must always be passed.
         */
        fun addCollectAddresses(bean: CollectionAddressBean, type: Int? = 1, city_id: Int? = 0, isShowLoading: Boolean, address_detail: String?)
        fun removeCollectAddress(type: Int, id: String)
        fun getHttpCollectAddress()
    }
}
