/*
 * Builds the query for one page of a merchant list from state read out of LocalLifeManager,
 * ServiceCityManager and OrderManager, and returns the getMerchantList observable without
 * subscribing to it.
 */
package com.zennorel.passenger.ui.life.impl

import com.zennorel.business.api.model.BaseNewListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseNewRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.LocalLifeManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.life.contract.ShopInfoContract
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import io.reactivex.Observable

class ShopListImpl : BaseNewRefreshImpl<ShopInfoBean>(), ShopInfoContract.Presenter<ShopInfoBean> {
    override fun requestPage(requestPage: Int): Observable<ResultBean<BaseNewListBean<ShopInfoBean>>> {
        val params: MutableMap<String, String> = LinkedHashMap()
        // The name filter is sent only for a non-empty keyword, so an empty keyword lists
        // merchants without narrowing by name.
        if (LocalLifeManager.instance.keyword.isNotEmpty()) {
            params["merchant_name"] = LocalLifeManager.instance.keyword
        }
        params["page"] = requestPage.toString()
        // With no departure city chosen the request still carries city_id, as the string 0.
        params["city_id"] = if (ServiceCityManager.instance.departure == null) "0" else ServiceCityManager.instance.departure?.id.toString()
        params["distance"] = LocalLifeManager.instance.minutes.toString()
        val location = OrderManager.instance.location
        params["lng"] = location.longitude.toString()
        params["lat"] = location.latitude.toString()
        // sort and cate take the pageIndex and hours values of LocalLifeManager as they stand when
        // the page is requested.
        params["sort"] = LocalLifeManager.instance.pageIndex.toString()
        params["cate"] = LocalLifeManager.instance.hours.toString()
        return ApiManager.awesomeService.getMerchantList(params)
    }
}
