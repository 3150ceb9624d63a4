package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.api.model.address.AddressCompleteBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean

/**
 * @Description：常用地址选择页面契约类
 */
object AddressResultContract {
    /**
     * 常用地址View
     */
    interface View : BaseMvpView {
        /**
         * 查询常用地址数据成功
         */
        fun onQueryAddressListSuccess(list: List<AddressCompleteBean>)

        /**
         * 查询常用地址为空
         */
        fun onNoAddressData()

        /**
         * 查询地址详情成功
         */
        fun onQueryAddressDetailSuccess(bean: CacheLocationBean?)

        /**
         * 取消收藏成功
         */
        fun onRemoveCollectAddressSuccess(message: String)

        /**
         * 在此页面上查询常用地址列表和查看地址详情是否显示加载框
         */
        fun showLoading(): Boolean
    }

    /**
     * 常用地址Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 查询常用地址数据
         */
        fun queryAddressList(keyword: String, bean: InterProvincialCitesBean? = null )

        /**
         * 移除收藏地址
         */
        fun cancelCollectAddress(bean: AddressCompleteBean)

        /**
         * 添加或者移除收藏地址
         */
        fun collectAddress(bean: AddressCompleteBean,type: Int)
    }
}
