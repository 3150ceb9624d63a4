/*
 * Wallet screen contract: the presenter fetches the wallet index and the view shows the resulting
 * MyWalletModel.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.MyWalletModel

class MyWalletContract {

    interface View: BaseMvpView{
        fun showWallet(wallet : MyWalletModel)
    }

    interface Presenter: BaseMvpPresenter<View>{
        /**
         * type defaults to null, so a call with no argument is valid.
         */
        fun getWalletIndex(type : Int? = null)
    }
}
