/*
 * Presenter for the credit card list screen. It requests the user's cards from awesomeService,
 * hands the list to the view, and hides loading on success and on error.
 */
package com.zennorel.passenger.ui.setting.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.setting.contract.CreditCardManagerContract

class CreditCardManagerImpl : BaseMvpPresenterImpl<CreditCardManagerContract.View>(),
    CreditCardManagerContract.Presenter {

    override fun getCreditCardList() {
        mView?.loading()
        // The request is sent with an empty parameter map.
        val hashMap = HashMap<String,String>()

        addSubscription(
            ApiManager.awesomeService.getCreditCardList(
                hashMap
            )
                .compose(applyNetworkSchedulers())
                .subscribe(
                    {
                        // The list reaches the view before the loading indicator is hidden.
                        mView?.returnCreditCardList(it.data)
                        mView?.unloading()
                                    }, {
                        // Error display runs only inside the handleHttpError block.
                        it.handleHttpError {
                            mView?.showError(it.message)
                            mView?.unloading()
                        }
                    })
        )
    }
}
