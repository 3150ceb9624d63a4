/*
 * Builds the request for one page of welfare coupons by overriding requestPage of the refresh base
 * class with the given page number.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.BaseNewListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseNewRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.model.WelfareCouponBean
import com.zennorel.passenger.ui.life.contract.ShopInfoContract
import io.reactivex.Observable

class WelfareCouponListImpl : BaseNewRefreshImpl<WelfareCouponBean>(), ShopInfoContract.Presenter<WelfareCouponBean> {
    override fun requestPage(page: Int): Observable<ResultBean<BaseNewListBean<WelfareCouponBean>>> {
        val params = mutableMapOf<String, String>()
        params["page"] = page.toString()
        // type and sort are read from WelfareCouponListManager on every call, so changing its page
        // or pageSize alters the next request without recreating this presenter.
        params["type"] = WelfareCouponListManager.page.toString()
        params["sort"] = WelfareCouponListManager.pageSize.toString()
        return ApiManager.awesomeService.getUserMerchantCoupon(params)
    }
}
