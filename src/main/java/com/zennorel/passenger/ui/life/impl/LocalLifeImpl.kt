/*
 * Presenter for the local-life screen that fetches merchant banners and the select data through
 * ApiManager, with applyNetworkSchedulers applied to each request. Every request calls loading
 * first, and both its success and error handlers call unloading, so the indicator is cleared
 * either way. Errors reach showError with the throwable's message.
 */
package com.zennorel.passenger.ui.life.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.life.contract.LocalLifeContract
import com.zennorel.passenger.ui.life.model.BannerBean
import com.zennorel.passenger.ui.life.model.SelectDataBean

class LocalLifeImpl: BaseMvpPresenterImpl<LocalLifeContract.View>(), LocalLifeContract.Presenter {

    override fun getBanner(refresh: Boolean) {
        mView?.loading()
        // The departure city's id selects the banners, and the type string is merchant. With no
        // departure set, the id sent is 0.
        addSubscription(ApiManager.awesomeService.getBanners(ServiceCityManager.instanceLazy.departure?.id ?:0, "merchant")
            .compose(applyNetworkSchedulers())
            .subscribe(::onListLoaded, ::onListError))
    }

    private fun onListLoaded(resultBean: BaseListBean<BannerBean>) {
        mView?.showBanners(resultBean.data)
        mView?.unloading()
    }

    private fun onListError(e: Throwable) {
        mView?.showError(e.message)
        mView?.unloading()
    }

    override fun loadData(refresh: Boolean) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.getSelectData()
            .compose(applyNetworkSchedulers())
            .subscribe(::onSelectDataLoaded, ::onSelectDataError))
    }

    private fun onSelectDataLoaded(resultBean: ResultBean<*>) {
        // The untyped data is cast to SelectDataBean before it reaches the view.
        mView?.showSelectData(resultBean.data as SelectDataBean)
        mView?.unloading()
    }

    private fun onSelectDataError(e: Throwable) {
        mView?.showError(e.message)
        mView?.unloading()
    }
}
