/*
 * Builds the query for one page of rental vehicles from shared manager state. It returns the list
 * request for BaseRefreshImpl to run, and every value is sent as a string.
 */
package com.zennorel.passenger.ui.rent.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.RentCarManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.rent.contract.RentCarInfoContract
import com.zennorel.passenger.ui.rent.model.RentCarInfoBean
import io.reactivex.Observable

class RentCarListImpl : BaseRefreshImpl<RentCarInfoBean>(), RentCarInfoContract.Presenter<RentCarInfoBean> {

    override fun requestList(page: Int): Observable<ResultBean<BaseListBean<RentCarInfoBean>>> {
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["page"] = page.toString()
        // If no departure city is selected, "0" is sent. Otherwise the departure's id is sent, so
        // id 12 becomes "12".
        paramsMap["city_id"] = if (ServiceCityManager.instance.departure == null) "0" else ServiceCityManager.instance.departure?.id.toString()
        // The rent_brand_id, rent_model_id and sort values come from RentCarManager's carCount,
        // days and totalPrice.
        paramsMap["rent_brand_id"] = RentCarManager.instance.carCount.toString()
        paramsMap["rent_model_id"] = RentCarManager.instance.days.toString()
        // The coordinates come from OrderManager's current location, with longitude sent first.
        val location = OrderManager.instance.location
        paramsMap["lng"] = location.longitude.toString()
        paramsMap["lat"] = location.latitude.toString()
        paramsMap["sort"] = RentCarManager.instance.totalPrice.toString()
        return ApiManager.awesomeService.listRentCarCars(paramsMap)
    }

}
