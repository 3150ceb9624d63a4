/*
 * Presenter for the more-service screen, with two order actions sent through
 * ApiManager.awesomeService. loadServiceList calls cancelOrder, adding the start coordinates of
 * the order held by OrderManager, and hands the reply's msg to showServiceUrl. loadServiceDetail
 * calls finishOrder and shows the returned order. Both show loading first and unload on each
 * result path.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.MoreServiceContract
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.blankj.utilcode.util.ToastUtils

class MoreServiceImpl : BaseMvpPresenterImpl<MoreServiceContract.View>(), MoreServiceContract.Presenter {
    override fun loadServiceList(order_id: String, reason: String?, action: String) {
        mView?.loading()
        // Reads the current order from OrderManager to supply start_latitude and start_longitude
        // alongside the given id, reason and action.
        val currOrder = OrderManager.instance.order
        addSubscription(ApiManager.awesomeService.cancelOrder(order_id, reason, action,start_latitude = currOrder.start_latitude,start_longitude = currOrder.start_longitude)
                .compose(applyNetworkSchedulers())
                .subscribe(
                        {
                            mView?.showServiceUrl(it.msg)
                            mView?.unloading()
                        }
                        ,
                        { e ->
                            e.handleHttpError {
                                // Error code 4305 goes to showServiceError; every other code goes
                                // to the generic showError.
                                when (it.code) {
                                    4305 -> mView?.showServiceError(it.message)
                                    else -> mView?.showError(it.message)
                                }
                                mView?.unloading()

                            }
                        }
                ))
    }

    override fun loadServiceDetail(order_id: String) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.finishOrder(order_id)
                .compose(applyComputeSchedulers())
                .subscribe(
                        {
                            mView?.unloading()
                            mView?.showOrderDetail(it.data as OrderInfoBean)
                        }
                        ,
                        { e ->
                            e.handleHttpError {
                                // A 4303 error also clears the stored order in OrderManager before
                                // the message is toasted; other codes only toast.
                                if(it.code == 4303){
                                    OrderManager.instance.clearOrder()
                                }
                                ToastUtils.showShort(it.message)
                                mView?.unloading()
                            }
                        }
                ))

    }

}
