/*
 * Supplies pages of rental orders to BaseRefreshImpl by calling listRentOrders with the page
 * number alone. Unlike the vehicle list, it sends no filters or location.
 */
package com.zennorel.passenger.ui.rent.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.rent.contract.RentCarOrderListContract
import com.zennorel.passenger.ui.rent.model.RentCarOrderListInfoBean
import io.reactivex.Observable

class RentCarOrderListImpl : BaseRefreshImpl<RentCarOrderListInfoBean>(), RentCarOrderListContract.Presenter<RentCarOrderListInfoBean> {

    override fun requestList(page: Int): Observable<ResultBean<BaseListBean<RentCarOrderListInfoBean>>> {
        // The page number is passed straight through.
        return ApiManager.awesomeService.listRentOrders(page)
    }

}
