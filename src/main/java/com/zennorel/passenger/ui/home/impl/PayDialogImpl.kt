/*
 * Drives a payment dialog: it starts payments through the shared API service, sends each returned
 * PayBean to the view callback for its pay type, and confirms that a payment finished with either
 * one-off checks or interval polling. loadPayStatus, payByVisaCard, loadMemberCard and payByCmcb
 * share payDisposable, so a new request cancels the previous one. dispatchPayResult stores orderId
 * and packageOrderId from the latest PayBean, and the wallet and package pollers read them later.
 * payByWallet stamps payStartTime, and each poller measures its give-up limit against it.
 * checkDisposable, statusDisposable and countDownDisposable each hold one running poll or timer,
 * cleared by disposeCheckPayment, resetStatusCheck and stopCountDown.
 */
package com.zennorel.passenger.ui.home.impl

import android.text.TextUtils
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.contract.PayDialogContract
import com.zennorel.passenger.ui.home.model.PayBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.viewModel.PaySuccessLiveData
import com.blankj.utilcode.util.LogUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PayDialogImpl : BaseMvpBridgePresenterImpl<PayDialogContract.View>(),
    PayDialogContract.Presenter {
    /**
     * Each of the four direct-payment methods disposes whatever this holds before assigning its
     * own subscription, so only the newest of those requests can reach dispatchPayResult.
     */
    private var payDisposable: Disposable? = null
    /**
     * This is separate from the orderId parameters of the public methods. It is overwritten only
     * when a PayBean carries a non-empty order_id, so an empty id keeps the previous value. The
     * wallet checks return early while it is empty.
     */
    private var orderId = ""
    /**
     * This is overwritten on every dispatched result, even with zero, and a zero value makes
     * startPackagePayCheck return without polling.
     */
    private var packageOrderId: Int = 0
    /**
     * This is read by the pollers as their time origin. For example, if it is 1_000 ms and an
     * unpaid order reply arrives at 12_500 ms, 11_500 exceeds the 10_000 ms order limit and
     * polling stops.
     */
    var payStartTime: Long = 0
        private set

    /**
     * The ids are stored before any view callback runs, so anything the view starts from that
     * callback reads the new values. The payType string selects both the callback and the PayBean
     * field handed to it. An unlisted type reaches the empty else branch and notifies nothing.
     */
    private fun dispatchPayResult(payType: String, payBean: PayBean, useType: Int) {
        if (!TextUtils.isEmpty(payBean.order_id)) orderId = payBean.order_id
        packageOrderId = payBean.package_order_id
        when (payType) {
            "kess_alipay" -> mView?.alipaySuccess(payBean.kess_alipay_data)
            "kess_wxpay" -> mView?.wxPaySuccess(payBean.kess_wxpay_data)
            "abapay" -> mView?.abaPaySuccess(payBean.abapay_data)
            "acleda" -> mView?.acledaPaySuccess(payBean.acleda_data)
            "wing" -> mView?.wingPaySuccess(payBean.wing_data)
            "visa" -> mView?.visaPaySuccess(payBean.visa_data)
            "cmcbpay" -> mView?.cmcbPaySuccess(payBean.cmcbpay_data)
            "norraren_pay" -> mView?.norraRenSuccess(payBean.huionepay_data)
            "lema_pay" -> mView?.paySuccess(payBean.lemapay_str)
            "company_pay" -> mView?.companyPaySuccess()
            // The balance is taken on the server at once, so the order is paid.
            "wallet_pay" -> mView?.paySuccessWallet()
            else -> {}
        }
    }

    override fun loadPayStatus(orderId: String, payType: String) {
        mView?.loading()
        // A previous payOrder, card, recharge or package request still in flight is cancelled here
        // so its late reply cannot dispatch a stale result.
        payDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            payDisposable = null
        }
        payDisposable = ApiManager.awesomeService.payOrder(orderId, payType)
            .compose(applyComputeSchedulers())
            .subscribe({
                mView?.unloading()
                dispatchPayResult(payType, it.data, 0)
            }, {
                it.handleHttpError {
                    // Codes 4403 and 4401 are routed to onCompanyPaySuccess instead of showing the
                    // error text. The loading indicator is cleared after the handler in both
                    // cases.
                    if (it.code != 4403 && it.code != 4401) {
                        mView?.showError(it.message)
                    } else {
                        onCompanyPaySuccess()
                    }
                }
                mView?.unloading()
            })
    }

    /**
     * The loading indicator is cleared here only on the error path. A successful reply goes to
     * onCostDetailSuccess together with cancelableDialog.
     */
    override fun getCostDetail(orderId: String, payType: String, cancelableDialog: Boolean, cardId :Int) {
        mView?.loading()
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        map["pay_type"] = payType
        // card_id is sent only for a positive id: cardId 0 omits the key, while cardId 12 sends
        // "12".
        if (cardId > 0) {
            map["card_id"] = "$cardId"
        }
        (
            ApiManager.awesomeService.getOrderCostDetail(map)
                .compose(applyNetworkSchedulers())).bridgeSubscribe(
            {
                mView?.onCostDetailSuccess(it.data, cancelableDialog)
            },
            {
                it.handleHttpError {
                    mView?.showError(it.message)
                    mView?.unloading()
                }
            }
        )
    }

    /**
     * This calls the card payment with useType 0 and hands the reply to addVISASuccess instead of
     * dispatchPayResult, so orderId and packageOrderId are left unchanged. Errors bypass
     * handleHttpError and show the raw message.
     */
    override fun payByAcleda(orderId: String, payType: String) {
        mView?.loading()
        (
            ApiManager.awesomeService.payOrderWithCard(orderId, payType, 0)
                .compose(applyNetworkSchedulers())).bridgeSubscribe(
            {
                mView?.addVISASuccess(it.data)
            },
            {
                mView?.showError(it.message)
                mView?.unloading()
            }
        )
    }

    /**
     * The status check runs first. If the order already reports isPay, the view gets payFail with
     * that status, the filter drops the item, payOrder is never requested and the success handler
     * never fires.
     */
    override fun payByAba(orderId: String, payType: String) {
        mView?.loading()
        (
            Observable.just(orderId)
                .observeOn(defaultNetworkScheduler())
                .flatMap {
                    // Observable.just emits once, so the chain performs exactly one status check
                    // per call.
                    return@flatMap ApiManager.awesomeService.checkPayStatus1(orderId)
                }.observeOn(defaultMainThreadScheduler())
                .filter {
                    if (it.data.isPay) {
                        mView?.unloading()
                        mView?.payFail(it.data)
                        false
                    } else {
                        true
                    }
                }
                .observeOn(defaultNetworkScheduler())
                .flatMap {
                    return@flatMap ApiManager.awesomeService.payOrder(orderId, payType)
                }
                .compose(applyNetworkSchedulers())).bridgeSubscribe(
            {
                dispatchPayResult(payType, it.data, 0)
            },
            {
                it.handleHttpError {
                    // Code 4405 hands the order id, pay type and server message to
                    // onOrderPayUnFinish. Codes 4403 and 4401 count as company payment success,
                    // and every other code is shown as an error.
                    if (it.code == 4405) {
                        mView?.onOrderPayUnFinish(orderId, payType, it.message)
                    } else if (it.code != 4403 && it.code != 4401) {
                        mView?.showError(it.message)
                    } else {
                        onCompanyPaySuccess()
                    }
                }
                mView?.unloading()
            }
        )
    }

    /**
     * VISA 支付
     */
    override fun payByWing(orderId: String, payType: String, useType: Int) {
        // This follows the same check-then-pay chain as payByAba, but it requests payOrderWithCard
        // with useType. It passes useType to dispatchPayResult, and on code 4405 it calls
        // onOrderVisaPayUnFinish, which also carries useType.
        mView?.loading()
        (
            Observable.just(orderId)
                .observeOn(defaultNetworkScheduler())
                .flatMap {
                    return@flatMap ApiManager.awesomeService.checkPayStatus1(orderId)
                }.observeOn(defaultMainThreadScheduler())
                .filter {
                    if (it.data.isPay) {
                        mView?.unloading()
                        mView?.payFail(it.data)
                        false
                    } else {
                        true
                    }
                }.observeOn(defaultNetworkScheduler())
                .flatMap {
                    return@flatMap ApiManager.awesomeService
                        .payOrderWithCard(orderId, payType, useType)
                }.compose(applyNetworkSchedulers())).bridgeSubscribe(
            {
                dispatchPayResult(payType, it.data, useType)
            },
            {
                it.handleHttpError {
                    if (it.code == 4405) {
                        mView?.onOrderVisaPayUnFinish(orderId, payType, it.message, useType)
                    } else if (it.code != 4403 && it.code != 4401) {
                        mView?.showError(it.message)
                    } else {
                        onCompanyPaySuccess()
                    }
                }
                mView?.unloading()
            }
        )
    }

    /**
     * This shares payDisposable with loadPayStatus and uses the same error routing. It sends
     * useType to the card payment request but dispatches the reply with 0.
     */
    override fun payByVisaCard(orderId: String, payType: String, useType: Int) {
        mView?.loading()
        payDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            payDisposable = null
        }
        payDisposable =
            ApiManager.awesomeService.payOrderWithCard(orderId, payType, useType)
                .compose(applyComputeSchedulers())
                .subscribe({
                    mView?.unloading()
                    dispatchPayResult(payType, it.data, 0)
                }, {
                    it.handleHttpError {
                        if (it.code != 4403 && it.code != 4401) {
                            mView?.showError(it.message)
                        } else {
                            onCompanyPaySuccess()
                        }
                    }
                    mView?.unloading()
                })
    }

    /**
     * 钱包充值支付
     */
    override fun loadMemberCard(strategyId: String, payType: String) {
        // This starts a wallet recharge for strategyId under the shared payDisposable. The reply
        // goes through dispatchPayResult, so it can update orderId for the later wallet checks.
        mView?.loading()
        payDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            payDisposable = null
        }
        payDisposable = ApiManager.awesomeService.rechargeWallet(strategyId, payType)
            .compose(applyComputeSchedulers())
            .subscribe({
                mView?.unloading()
                dispatchPayResult(payType, it.data, 0)
            }, {
                it.handleHttpError {
                    if (it.code != 4403 && it.code != 4401) {
                        mView?.showError(it.message)
                    } else {
                        onCompanyPaySuccess()
                    }
                }
                mView?.unloading()
            })
    }

    /**
     * 购买套餐券
     */
    override fun payByCmcb(packageId: Int, payType: String, walletType: Int, payTypeInt: Int) {
        // The package is bought with the numeric walletType and payTypeInt. The payType string
        // only selects the dispatch callback. On an ordinary error, couponPackBuyClickPoint fires
        // before the message is shown.
        mView?.loading()
        payDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            payDisposable = null
        }
        payDisposable =
            ApiManager.awesomeService.payCouponPackage(packageId, walletType, payTypeInt)
                .compose(applyComputeSchedulers())
                .subscribe({
                    mView?.unloading()
                    dispatchPayResult(payType, it.data, 0)
                }, {
                    it.handleHttpError {
                        if (it.code != 4403 && it.code != 4401) {
                            mView?.couponPackBuyClickPoint()
                            mView?.showError(it.message)
                        } else {
                            onCompanyPaySuccess()
                        }
                    }
                    mView?.unloading()
                })
    }

    /**
     * 开始轮询支付状态及倒计时
     */
    override fun payByWallet(orderId: String, payType: String, isOpenCard: Boolean) {
        payStartTime = System.currentTimeMillis()    // 记录支付开始时间
        // isOpenCard selects wallet polling, keyed on the stored orderId, or order polling, keyed
        // on the orderId argument. The countdown starts in either case.
        if (isOpenCard) startWalletPayCheck() else startOrderPayCheck(orderId)
        startCountDown()
    }

    /**
     * Polling is keyed on packageOrderId from the last dispatched PayBean. payStartTime is not
     * restamped here, so the 60-second package limit uses whatever value it last held.
     */
    override fun payByVisa(packageOrderId: String, useType: Int, payType: String) {
        startPackagePayCheck()
    }

    override fun loadSupportPays() {
        (
            ApiManager.awesomeService.getSupportPays()
                .compose(applyComputeSchedulers())).bridgeSubscribe(
            {
                // apply runs only when cached index data exists. The object is assigned back to
                // the manager after support_pays is replaced, and the view is notified in either
                // case.
                ServiceCityManager.instance.indexData?.apply {
                    this.support_pays = it.data
                    ServiceCityManager.instance.indexData = this
                }
                mView?.onSupportPaysSuccess(it.data)
            },
            {
                it.handleHttpError {
                    mView?.showError(it.message)
                }
            })
    }

    /**
     * This fetches member info and clears the loading indicator on both success and failure.
     * Errors show the raw message without handleHttpError.
     */
    override fun loadCouponDetail() {
        (
            ApiManager.awesomeService.getEnpMemberInfo()
                .compose(applyNetworkSchedulers())).bridgeSubscribe(
            {
                mView?.getEnpMemberInfoSuccess(it.data)
                mView?.unloading()
            },
            {
                mView?.showError(it.message)
                mView?.unloading()
            }
        )
    }

    /**
     * 获取优惠券详情
     */
    override fun payOrder(order: OrderInfoBean, couponId: String) {
        (
            ApiManager.awesomeService.getCouponDetail(
                couponId, order.start_latitude,
                order.start_longitude, order.end_latitude, order.end_longitude
            ).compose(applyNetworkSchedulers())).bridgeSubscribe(
            {
                mView?.getCouponDetailSuccess(it.data)
                mView?.unloading()
            },
            {
                mView?.showError(it.message)
                mView?.unloading()
            }
        )
    }

    /**
     * Status 1 with a zero count resets any status work and runs a single check, on the wallet or
     * the order depending on isWallet. Any other status resets and restarts full polling through
     * payByWallet, which restamps payStartTime. For example, status 2 with isWallet true ends in
     * startWalletPayCheck.
     */
    override fun checkPayFinishStatus(
        orderId: String,
        webSocketPayStatus: Int,
        payType: String,
        isWallet: Boolean,
    ) {
        if (webSocketPayStatus == 1) {
            LogUtils.e("企业支付 checkPayStatusCount $checkPayStatusCount")
            if (checkPayStatusCount == 0) {
                resetStatusCheck()
                if (isWallet) {
                    checkWalletPayStatusOnce()
                } else {
                    checkPayStatusOnce(orderId)
                }
            }
        } else {
            resetStatusCheck()
            payByWallet(orderId, payType, isWallet)
        }
    }

    /**
     * This sends order_id plus type as the string form of useType, for example 3 becomes "3", and
     * passes the reply to returnShopCoupon. The error handler is empty and no loading state is
     * toggled.
     */
    override fun loadEnpMemberInfo(orderId: String, useType: Int) {
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        map["type"] = useType.toString()
        addSubscription(
            ApiManager.awesomeService.receiveCouponByOrderId(map)
                .compose(applyNetworkSchedulers())
                .subscribe(
                    {
                        mView?.returnShopCoupon(it.data)
                    },
                    {
                    }
                )
        )
    }

    /**
     * The first getMemberCard argument is passed as an empty string. origin_type_id is converted
     * to text before sending.
     */
    override fun loadCostDetail(order: OrderInfoBean) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService
                .getMemberCard("", order.order_id, order.origin_type_id.toString())
                .compose(applyNetworkSchedulers())
                .subscribe(
                    {
                        mView?.unloading()
                        mView?.getMemberCardSuccess(it.data)
                    },
                    {
                        it.handleHttpError {
                            mView?.unloading()
                            mView?.showError(it.message)
                        }
                    }
                )
        )
    }

    /**
     * This only requests a count of usable coupons for the order and its coordinates. Nothing is
     * paid here.
     */
    override fun payByNorraRen(order: OrderInfoBean, type: Int) {
        addSubscription(
            ApiManager.awesomeService
                .getUsableCouponCount(
                    type, order.order_id, order.use_type, order.origin_type_id.toString(),
                    order.start_latitude, order.start_longitude, order.end_latitude,
                    order.end_longitude
                )
                .compose(applyNetworkSchedulers())
                .subscribe(
                    {
                        mView?.getUsableCouponCountSuccess(it.data)
                    },
                    {
                        it.handleHttpError {
                            mView?.showError(it.message)
                        }
                    }
                )
        )
    }

    /**
     * checkPayFinishStatus runs its single check only while this is zero, and resetStatusCheck
     * sets it back to zero.
     */
    private var checkPayStatusCount = 0
    /**
     * This holds either a one-off check or the package poller. Starting either one goes through a
     * reset, so they cancel each other.
     */
    private var statusDisposable: Disposable? = null

    /**
     * This is also called from inside success handlers. Disposing the subscription there stops
     * further emissions of an interval poll.
     */
    fun resetStatusCheck() {
        checkPayStatusCount = 0  // 重置检测次数
        statusDisposable?.dispose()
        statusDisposable = null
    }

    /**
     * isPay false is reported through onOrderUnPay with an empty message, and true through
     * onOrderPaid. On code 4405, a String param is parsed as OrderInfoBean JSON and shown with the
     * server message. A non-String param shows nothing, though loading is still cleared.
     */
    private fun checkPayStatusOnce(orderId: String) {
        // 检测支付是否完成 只检测一次
        mView?.loading()
        LogUtils.e(
            "企业支付 autoCheckPayFinishStatus1 ${
                OrderManager.instance.order.hashCode()
            }"
        )
        statusDisposable =
            ApiManager.awesomeService.checkPayStatus1(orderId)
                .compose(applyComputeSchedulers())
                .subscribe({
                    LogUtils.e(
                        "企业支付 autoCheckPayFinishStatus2 ${
                            OrderManager.instance.order.hashCode()
                        } ${OrderManager.instance.order.page_source}"
                    )
                    if (!it.data.isPay) {
                        mView?.onOrderUnPay(it.data, "")
                    } else {
                        mView?.onOrderPaid(it.data)
                    }
                    mView?.unloading()
                    resetStatusCheck()
                }, {
                    it.handleHttpError {
                        if (it.code == 4405) {
                            if (it.param != null && it.param is String) {
                                mView?.onOrderUnPay(
                                    GsonUtil.fromJson(it.param as String, OrderInfoBean::class.java),
                                    it.message
                                )
                            }
                        } else {
                            mView?.showError(it.message)
                        }
                        mView?.unloading()
                    }
                })
    }

    /**
     * This reads the stored orderId, not an argument. Any successful reply is treated as a
     * finished recharge: the amount is posted, or "" when it is null, and then paySuccessWallet
     * fires. Errors only clear the loading indicator.
     */
    private fun checkWalletPayStatusOnce() {
        // 检测支付是否完成 只检测一次
        if (TextUtils.isEmpty(orderId)) return
        mView?.loading()
        statusDisposable =
            ApiManager.awesomeService.getWalletOrderStatus(orderId)
                .compose(applyComputeSchedulers())
                .subscribe({
                    PaySuccessLiveData.messageLiveData.value = it.data.recharge_amount ?: ""
                    mView?.paySuccessWallet()
                    mView?.unloading()
                    resetStatusCheck()
                }, {
                    it.handleHttpError {
                        mView?.unloading()
                    }
                })
    }

    /**
     * This is readable from outside, but only the order and wallet pollers assign it.
     * disposeCheckPayment clears it.
     */
    var checkDisposable: Disposable? = null
        private set
    private var countDownDisposable: Disposable? = null

    /**
     * 轮询订单支付状态
     */
    private fun startOrderPayCheck(orderId: String) {
        // Clearing first keeps at most one order or wallet poller alive, including when the error
        // path below restarts this method.
        disposeCheckPayment()
        checkDisposable = Observable.interval(3, TimeUnit.SECONDS)
            .flatMap {
                return@flatMap ApiManager.awesomeService.checkPayStatus1(orderId)
            }
            .compose(applyComputeSchedulers())
            .subscribe({
                // Ticks arrive at 3, 6, 9 and 12 seconds. An unpaid reply at 12 s gives 12_000 >
                // 10_000, so polling stops and the failure callback fires.
                if (it.data.isPay) {
                    mView?.paySuccess()
                    checkDisposable?.dispose()
                } else {
                    // 10秒钟后停止检测
                    if (System.currentTimeMillis() - payStartTime > 10 * 1000) {
                        checkDisposable?.dispose()
                        mView?.circulationCheckOrderPayStatusFail()
                    }
                }
            }, {
                // An error ends the interval stream, so polling continues only by restarting.
                // Within 10 seconds, code 4405 restarts with a fresh 3-second delay. Any other
                // code stops the countdown and shows the error. Past 10 seconds, polling reports
                // failure and stops the countdown.
                it.handleHttpError {
                    if (System.currentTimeMillis() - payStartTime > 10 * 1000) {
                        mView?.circulationCheckOrderPayStatusFail()
                        stopCountDown()
                    } else {
                        disposeCheckPayment()
                        if (it.code == 4405) {
                            startOrderPayCheck(orderId)
                        } else {
                            mView?.circulationCheckOrderPayStatusFail()
                            stopCountDown()
                            mView?.showError(it.message)
                        }
                    }
                }
            })
        addSubscription(checkDisposable)
    }

    /**
     * 轮询订单支付状态 钱包充值
     */
    private fun startWalletPayCheck() {
        // The stored orderId must be non-empty. Polling every 5 seconds, the first successful
        // reply counts as paid and posts the recharge amount before disposing the poller.
        if (TextUtils.isEmpty(orderId)) return
        disposeCheckPayment()

        checkDisposable = Observable.interval(5, TimeUnit.SECONDS)
            .flatMap {
                return@flatMap ApiManager.awesomeService.getWalletOrderStatus(orderId)
            }
            .compose(applyComputeSchedulers())
            .subscribe({
                PaySuccessLiveData.messageLiveData.value = it.data.recharge_amount ?: ""
                mView?.paySuccessWallet()
                checkDisposable?.dispose()
            }, {
                // Errors restart the poller until 60 seconds have passed since payStartTime. An
                // error at 65 s, for example, reports failure and stops the countdown.
                it.handleHttpError {
                    if (System.currentTimeMillis() - payStartTime > 60 * 1000) {
                        mView?.circulationCheckOrderPayStatusFail()
                        stopCountDown()
                    } else {
                        startWalletPayCheck()
                    }
                }
            })
        addSubscription(checkDisposable)
    }


    /**
     * 轮询套餐券订单支付状态
     */
    private fun startPackagePayCheck() {
        // Zero means no package order id was delivered by the last dispatch, so nothing is polled.
        if (packageOrderId == 0) return

        resetStatusCheck()
        statusDisposable =
            Observable.interval(5, TimeUnit.SECONDS)
                .flatMap {
                    return@flatMap ApiManager.awesomeService
                        .getPackageOrderStatus(packageOrderId)
                }
                .compose(applyComputeSchedulers())
                .subscribe({
                    // A successful reply writes is_show_popup to codeLiveData and popup_msg, or ""
                    // when it is null, to orderIdLiveData. It then calls paySuccessWallet and
                    // circulationCheckOrderPayStatusFail, in that order, before resetting.
                    PaySuccessLiveData.codeLiveData.value = it.data.is_show_popup()
                    PaySuccessLiveData.orderIdLiveData.value =
                        it.data.popup_msg ?: ""
                    mView?.paySuccessWallet()
                    mView?.circulationCheckOrderPayStatusFail()
                    resetStatusCheck()
                }, {
                    it.handleHttpError {
                        // As with the wallet poller, an error restarts polling until 60 seconds
                        // past payStartTime, then reports failure and resets.
                        if (System.currentTimeMillis() - payStartTime > 60 * 1000) {
                            mView?.circulationCheckOrderPayStatusFail()
                            resetStatusCheck()
                        } else {
                            startPackagePayCheck()
                        }
                    }
                })
        addSubscription(statusDisposable)
    }

    fun disposeCheckPayment() {
        checkDisposable?.dispose()
        checkDisposable = null
    }

    /** 每秒回调一次支付倒计时 */
    private fun startCountDown() {
        // The first tick fires immediately, then one fires each second. The view receives
        // payStartTime and works out elapsed time itself. stopCountDown is called only from
        // failure branches of the order and wallet pollers.
        countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .compose(applyComputeSchedulers())
            .subscribe({
                mView?.onPayStatusCountDown(payStartTime)
            }, {
            })
        addSubscription(countDownDisposable)
    }


    /** 停止支付倒计时 */
    private fun stopCountDown() {
        countDownDisposable?.dispose()
        countDownDisposable = null
    }

    /**
     * Every error handler that receives code 4403 or 4401 ends here instead of showing the server
     * message.
     */
    private fun onCompanyPaySuccess() {
        mView?.companyPaySuccess()
    }
}
