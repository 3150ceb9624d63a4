/*
 * Presenter for one credit card's detail screen. It unbinds the card by sending its id to
 * awesomeService, then tells the view on success or shows the error. Loading is hidden on both
 * paths.
 */
package com.zennorel.passenger.ui.setting.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.setting.contract.CreditCardDetailsContract

class CreditCardDetailsImpl : BaseMvpPresenterImpl<CreditCardDetailsContract.View>(),
    CreditCardDetailsContract.Presenter {

    override fun unbindCreditCard(integer : Int?) {
        mView?.loading()
        val hashMap = HashMap<String,String>()
        // Kotlin's toString on a null Int? gives the text "null". For example, 42 is sent as "42".
        hashMap["card_id"] = integer.toString()

        addSubscription(
            ApiManager.awesomeService.unbindCreditCard(
                hashMap
            )
                .compose(applyNetworkSchedulers())
                .subscribe(
                    {
                        mView?.returnUnbindSuccess()
                        mView?.unloading()
                                    }, {
                        // View updates on failure happen only inside the handleHttpError block.
                        it.handleHttpError {
                            mView?.showError(it.message)
                            mView?.unloading()
                        }
                    })
        )
    }
}
