/*
 * Presenter for the auto-pay setting. Each method issues one request through ApiManager and passes
 * the result to the view. Most wrap the request in loading and unloading calls. Sign status and
 * eligibility are read from the general user info. Cancelling resets the shown status to 0
 * locally. Four methods use bridgeSubscribe. checkCanAutopay instead registers through
 * addSubscription and routes errors through handleHttpError.
 */
package com.zennorel.passenger.ui.setting.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.setting.contract.AutoPayContract

class AutoPayImpl : BaseMvpBridgePresenterImpl<AutoPayContract.View>(),
    AutoPayContract.Presenter {

    override fun getAuotpaySdkParam() {
        mView?.loading()
        ApiManager.awesomeService.getAuotpaySdkParam()
                .compose(applyComputeSchedulers()).bridgeSubscribe(
            mscb@{
                // The view gets the SDK parameters before the loading indicator is hidden.
                mView?.getAuotpaySdkParam(it.data)
                mView?.unloading()
            },
            apcb@{
                mView?.unloading()
                mView?.showError(it.message)
            })
    }

    override fun isAuotpaySign() {
        mView?.loading()
        ApiManager.commonService.getUserInfo()
                .compose(applyComputeSchedulers()).bridgeSubscribe( mscb@{
                // The sign flag is passed through as the raw value from user info.
                mView?.isAuotpaySign(it.data.is_sign_autopay)
                mView?.unloading()
            }, apcb@{
                mView?.unloading()
                mView?.showError(it.message)
            })
    }

    /**
     * No loading indicator is shown, and both success and error results are ignored.
     */
    override fun auotpaySuccess() {
        ApiManager.awesomeService.auotpaySuccess()
                .compose(applyComputeSchedulers()).bridgeSubscribe( mscb@{

            }, apcb@{
            })
    }

    override fun auotpayCannel() {
        mView?.loading()
        ApiManager.awesomeService.auotpayCannel()
                .compose(applyComputeSchedulers()).bridgeSubscribe( mscb@{
                // After a successful cancel, the view is set to 0 directly without re-querying
                // user info.
                mView?.isAuotpaySign(0)
                mView?.unloading()
            }, apcb@{
                mView?.unloading()
                mView?.showError(it.message)
            })
    }

    override fun checkCanAutopay() {
        mView?.loading()
        addSubscription(
            ApiManager.commonService.getUserInfo()
                .compose(applyComputeSchedulers())
                .subscribe({
                    mView?.unloading()
                    // Only the value 1 counts as allowed, so 0 or 2 both give false.
                    mView?.canAutoPay(it.data.is_can_autopay == 1)
                }, {
                    it.handleHttpError {
                        mView?.unloading()
                        mView?.showError(it.message)
                    }
                })
        )
    }
}
