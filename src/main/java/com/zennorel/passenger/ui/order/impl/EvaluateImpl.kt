/*
 * Presenter for rating an order. It loads the labels that can go with a star rating and submits
 * the passenger's stars, message and labels. Each request shows the loading indicator first and
 * hides it on success or error.
 */
package com.zennorel.passenger.ui.order.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.order.contract.EvaluateContract

class EvaluateImpl : BaseMvpPresenterImpl<EvaluateContract.View>(), EvaluateContract.Presenter {

    /**
     * Server errors go to handleHttpError, whose handler passes the error message to showError.
     */
    override fun loadEvaluateLabels() {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService
                .getStarsLabels()
                .compose(applyNetworkSchedulers())
                .subscribe({ result ->
                    mView?.showStarLabels(result.data)
                    mView?.unloading()
                }) { exception ->
                    exception.handleHttpError { mView?.showError(it.message) }
                    mView?.unloading()
                })
    }

    /**
     * Labels arrive already joined into one string; this method forwards them unchanged with the
     * order id, star count and message.
     */
    override fun submitEvaluate(order_id: String, stars: Int, evaluate_msg: String, labels: String) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService
                .evaluateOrder(order_id, stars, evaluate_msg, labels)
                .compose(applyNetworkSchedulers())
                .subscribe({ result ->
                    mView?.onEvaluateSubmitted()
                    // The view learns of the submission before it shows the server's message.
                    mView?.showMessage(result.msg)
                    mView?.unloading()
                }) { exception ->
                    exception.handleHttpError { mView?.showError(it.message) }
                    mView?.unloading()
                }
        )
    }
}
