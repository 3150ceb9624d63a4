/*
 * Presenter for the rental home screen. loadBanners reads the city the current user chose from
 * shared preferences and requests banners for that city. loadSelectData fetches the select data.
 * Both follow the same pattern: loading, request, show the data or the error, then unloading.
 */
package com.zennorel.passenger.ui.rent.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.rent.contract.RentCarContract
import com.blankj.utilcode.util.SPUtils

class RentCarImpl : BaseMvpPresenterImpl<RentCarContract.View>(), RentCarContract.Presenter {

    override fun loadBanners() {
        mView?.loading()

        var cityIdBean: CityIdBean? = null
        // The preference key is per user: the fixed prefix plus the uid, so uid 42 reads
        // "sp_choose_city42".
        val chooseCity = SPUtils.getInstance().getString("sp_choose_city" + UserManeger.instance.uid)
        // An empty string means no city was saved, so the JSON parse is skipped and cityIdBean
        // stays null.
        if (chooseCity.isNotEmpty()) {
            cityIdBean = GsonUtil.fromJson(chooseCity, CityIdBean::class.java)
        }
        addSubscription(
                ApiManager.awesomeService.listRentBanners(cityIdBean?.city_id ?: 0)
                        .compose(applyNetworkSchedulers())
                        .subscribe(
                                { result ->
                                    mView?.showBanners(result.data)
                                    mView?.unloading()
                                }, { throwable ->
                            mView?.showError(throwable.message)
                            mView?.unloading()
                        }
                        )
        )
    }

    override fun loadSelectData() {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.getRentCarSelectData()
                .compose(applyNetworkSchedulers())
                .subscribe(
                    { result ->
                        mView?.showSelectData(result.data)
                        mView?.unloading()
                    },{ throwable ->
                        mView?.showError(throwable.message)
                        mView?.unloading()
                    }
                )
        )
    }

}
