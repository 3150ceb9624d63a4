/*
 * Loads the home menu's data from the server and passes each result to the view. Every call is
 * registered through addSubscription and casts the reply's data to the bean the view expects.
 * loadSecondMenu and getMemberCard also wrap the request in the view's loading and unloading
 * calls. Error handling differs per call: some calls show the message, loadEnterprise only reacts
 * to a logout code, and loadMenuData drops errors.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.HomeMenuContract
import com.zennorel.passenger.ui.home.model.EnterpriseBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.SecondBean

class HomeMenuImpl : BaseMvpPresenterImpl<HomeMenuContract.View>(), HomeMenuContract.Presenter {

    override fun loadSecondMenu() {
        mView?.loading()
        addSubscription (
            ApiManager.awesomeService.callCarByPhone()
                .compose(applyNetworkSchedulers())
                .subscribe ({
                    if(it.isSuccess) {
                        mView?.showMemberCardError(it.msg)
                    } else {
                        mView?.showMenuError(it.msg)
                    }
                    // unloading runs after either branch, so the view leaves its loading state
                    // whether or not isSuccess is set.
                    mView?.unloading()
                }, { err->
                    err.handleHttpError {
                        mView?.showMenuError(it.message)
                        mView?.unloading()
                    }
                })
        )
    }

    override fun loadEnterprise() {
        addSubscription (
            ApiManager.awesomeService.getEnpInfo()
                .compose(applyNetworkSchedulers())
                .subscribe ({
                    mView?.onQueryEnterpriseSuccess(it.data as EnterpriseBean?)
                }, {
                    it.handleHttpError {
                        // Only an error with code -1 triggers onLogout; any other enterprise error
                        // is dropped without telling the view.
                        if(it.code == -1) {
                            mView?.onLogout()
                        }
                    }
                })
        )
    }

    override fun getMemberCard(car_type_id: String) {
        mView?.loading()
        // The member card query pairs the chosen car type with the current order's id and origin
        // type from OrderManager, both sent as strings.
        addSubscription (
            ApiManager.awesomeService.getMemberCard(car_type_id, OrderManager.instance.order.order_id, OrderManager.instance.order.origin_type_id.toString())
                .compose(applyNetworkSchedulers())
                .subscribe ({
                    mView?.unloading()
                    mView?.getMemberCardSuccess(it.data as MemberBean?)
                }, {
                    it.handleHttpError {
                        mView?.unloading()
                        mView?.showError(it.message)
                    }
                })
        )
    }

    override fun loadMenuData() {
        addSubscription (
            ApiManager.awesomeService.getSecondData()
                .compose(applyNetworkSchedulers())
                .subscribe ({
                    mView?.onQuerySecondMenuSuccess(it.data as SecondBean)
                }, {
                    // Errors are ignored here
                })
        )
    }
}
