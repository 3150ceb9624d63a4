/*
 * Fetches wallet home data for an optional id and passes it to the view, with no loading indicator
 * around the request.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.MyWalletContract
import com.zennorel.passenger.ui.home.model.MyWalletModel

class MyWalletImpl : BaseMvpPresenterImpl<MyWalletContract.View>(), MyWalletContract.Presenter{
    /**
     * 获取钱包首页数据
     */
    override fun getWalletIndex(id: Int?) {
        // The nullable id is passed to getWallet unchanged. On success the data is cast to
        // MyWalletModel, and errors routed through handleHttpError reach showMessage.
        addSubscription(ApiManager.awesomeService.getWallet(id)
                .compose(applyNetworkSchedulers())
                .subscribe(
                        {
                            mView?.showWallet(it.data as MyWalletModel)
                        }
                        ,
                        { e ->
                            e.handleHttpError {
                                mView?.showMessage(it.message)
                            }
                        }
                ))
    }
}
