/*
 * Loads the coupons a passenger can apply to the current order and redeems coupon codes, pushing
 * each result to the attached view. Every request reads trip coordinates and order flags from
 * OrderManager.instance.order, so an order must be set there before any method is called. A
 * refresh with isRefresh true pairs the first coupon page with the member card into one
 * CouponHeadModel. Other refreshes and load-more calls fetch only a coupon page. A successful code
 * exchange triggers a refresh of the "unused" list.
 */
package com.zennorel.passenger.ui.home.impl

import android.text.TextUtils
import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.DiscountCouponContract
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.CouponHeadModel
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Each request is registered through addSubscription or bridgeSubscribe. The view is always
 * reached through mView?, so results that arrive after the view detaches are dropped.
 */
class DiscountCouponImpl : BaseMvpBridgePresenterImpl<DiscountCouponContract.View>(), DiscountCouponContract.Presenter {


    /**
     * Redeems a code and then reloads page 1 for the stored order's order_id and origin_type_id.
     * The loadmore flag is passed on as isRefresh, so it decides whether that reload also fetches
     * the member card.
     */
    override fun exchangeByCode(code: String, type: Int, loadmore: Boolean, expiredAt: String?, merchantId: Int?, search: String?, cbtId: Int?, member_id: Int?) {
        addSubscription(
            ApiManager.awesomeService
                .exchangeCouponByCode(code)
                .compose(applyNetworkSchedulers())
                .subscribe({ then ->
                    mView?.showMessage(then.msg)
                    // reload the first page of coupons for the current order
                    refreshDiscountCouponList("unused", OrderManager.instance.order.order_id, OrderManager.instance.order.origin_type_id.toString(), type, 1, isRefresh = loadmore, expiredAt = expiredAt, merchantId = merchantId, search = search, cbtId = cbtId, member_id = member_id)

                    // The reload has only been started here. Its coupons arrive later through the
                    // view callbacks that refreshDiscountCouponList uses.
                    mView?.onExchangeSuccess()
                }) { error ->
                    error.handleHttpError {
                        // Nothing is shown unless handleHttpError runs this block for the error.
                        mView?.showError(it.message)
                    }
                }
        )
    }

    /**
     * Picks one of three couponLists argument layouts from the order kind, checking rental first,
     * then intercity. When isRefresh is true it also stamps the request time and adds the member
     * card. Every path calls unloading before reporting success or failure.
     */
    override fun refreshDiscountCouponList( source: String?, id: String?,originTypeId: String?, type: Int, page: Int, discount_price: String, isRefresh: Boolean, expiredAt: String?, merchantId: Int?, search: String?, cbtId: Int?, member_id: Int?) {
        // The order is read once, so every branch below uses the same snapshot of coordinates and
        // flags.
        val oralReservation: OrderInfoBean = OrderManager.instance.order
        if (isRefresh) {
            // An empty or null expiredAt is replaced by the literal "expired_at". The time sent is
            // whole seconds, so 12,345 ms becomes 12.
            val couponListObservable = if (oralReservation.isRentalReservation) {
                ApiManager.awesomeService
                        .couponLists(source,id, originTypeId,type, page, discount_price, oralReservation.start_latitude, oralReservation.start_longitude, oralReservation.end_latitude, oralReservation.end_longitude, if (TextUtils.isEmpty(expiredAt)) "expired_at" else expiredAt, merchantId, search, cbtId, time = System.currentTimeMillis() / 1000)

            } else if (oralReservation.isIntercityHailing) {
                // Only this refresh variant passes member_id, placed positionally before time.
                ApiManager.awesomeService
                        .couponLists(source,id,originTypeId, type, page, discount_price, oralReservation.start_latitude, oralReservation.start_longitude, oralReservation.end_latitude, oralReservation.end_longitude, if (TextUtils.isEmpty(expiredAt)) "expired_at" else expiredAt, merchantId, search, cbtId, member_id, System.currentTimeMillis() / 1000)
            } else {
                // In the fallback branch cbtId goes to city_id and merchant_id is taken from the
                // order, not from the merchantId argument.
                ApiManager.awesomeService
                        .couponLists(source,id, originTypeId,type, page, discount_price, oralReservation.start_latitude, oralReservation.start_longitude, oralReservation.end_latitude, oralReservation.end_longitude, if (TextUtils.isEmpty(expiredAt)) "expired_at" else expiredAt, merchantId, city_id = cbtId, time = System.currentTimeMillis() / 1000, merchant_id = oralReservation.merchant_id)
            }

            // Built for every refresh kind from type, id and originTypeId.
            val memberCardObservable = ApiManager.awesomeService
                    .getMemberCard(type.toString(),id,originTypeId)
            // zip emits once both requests have emitted. If either one fails, no CouponHeadModel
            // is built and the failure callback runs.
            val couponObservable: Observable<CouponHeadModel> = Observable.zip(couponListObservable, memberCardObservable, BiFunction { baseListBeanResultBean: ResultBean<BaseListBean<DiscountCouponBean>>, memberCard: ResultBean<MemberBean> ->
                val couponHeadModel = CouponHeadModel()
                couponHeadModel.setCouponList(baseListBeanResultBean.data)
                // A card with a null or empty name is treated as no card, so the head model keeps
                // only the coupon list.
                if (memberCard.data != null && !TextUtils.isEmpty(memberCard.data.name)) {
                    couponHeadModel.setMemberCard(memberCard.data)
                }
                couponHeadModel
            }).compose(applyNetworkSchedulers<CouponHeadModel>())
            // Both callbacks clear the loading state before notifying the view.
            couponObservable.bridgeSubscribe({ couponHeadModel ->
                mView?.unloading()
                mView?.onQueryCouponHeadSuccess(couponHeadModel)
            }, {
                mView?.unloading()
                mView?.onExchangeFail()
            })
        } else {
            // This path sends no time stamp and does not request the member card.
            val couponListObservable: Observable<ResultBean<BaseListBean<DiscountCouponBean>>> = if (oralReservation.isRentalReservation) {
                // For rental orders, merchantId is sent as use_type and search as
                // charter_use_type. The expiredAt argument is not passed here.
                ApiManager.awesomeService
                        .couponLists(source,id, originTypeId,type, page, discount_price,  oralReservation.start_latitude, oralReservation.start_longitude, oralReservation.end_latitude, oralReservation.end_longitude, use_type = merchantId, charter_use_type = search, city_id = cbtId)

            } else if (oralReservation.isIntercityHailing) {
                ApiManager.awesomeService
                        .couponLists(source,id, originTypeId,type, page, discount_price,  oralReservation.start_latitude, oralReservation.start_longitude, oralReservation.end_latitude, oralReservation.end_longitude, use_type = merchantId, charter_use_type = search, city_id = cbtId, inter_provincial_use_type = member_id)
            } else {

                // This matches the fallback refresh call but without the time stamp.
                ApiManager.awesomeService
                        .couponLists(source,id, originTypeId,type, page, discount_price, oralReservation.start_latitude, oralReservation.start_longitude, oralReservation.end_latitude, oralReservation.end_longitude, if (TextUtils.isEmpty(expiredAt)) "expired_at" else expiredAt, merchantId, city_id = cbtId, merchant_id = oralReservation.merchant_id)
            }
            // unloading runs before handleHttpError, so the loading state clears even when the
            // error callback block is not invoked.
            addSubscription(couponListObservable
                    .compose(applyNetworkSchedulers())
                    .subscribe({ result ->
                        mView?.unloading()
                        mView?.onQueryDiscountCouponSuccess(result.data)
                    }) { error ->
                        mView?.unloading()
                        error.handleHttpError {
                            mView?.onExchangeFail()
                        }
                    })
        }
    }

    /**
     * Fetches a further page and hands it to onLoadMoreDiscountCouponSuccess. This method never
     * calls unloading.
     */
    override fun loadmoreDiscountCouponList( source: String?, id: String?,originTypeId: String?,type: Int, page: Int, discount_price: String, expiredAt: String?, merchantId: Int?, search: String?, cbtId: Int?, member_id: Int?, isRefresh: Boolean) {
        val bean = OrderManager.instance.order
        // There is no intercity branch here, so intercity orders use the second call. That call
        // sends member_id as inter_provincial_use_type.
        val couponListObservable: Observable<ResultBean<BaseListBean<DiscountCouponBean>>> = if (bean.isRentalReservation) {
            // A time in seconds is sent only when isRefresh is true; otherwise time is null.
            ApiManager.awesomeService
                    .couponLists(source,id,originTypeId, type, page, discount_price, bean.start_latitude, bean.start_longitude, bean.end_latitude, bean.end_longitude, use_type = merchantId, charter_use_type = search, city_id = cbtId, inter_provincial_use_type = member_id, time = if (isRefresh) System.currentTimeMillis() / 1000 else null)
        } else {

            ApiManager.awesomeService
                    .couponLists(source,id, originTypeId,type, page, discount_price, bean.start_latitude, bean.start_longitude, bean.end_latitude, bean.end_longitude, if (TextUtils.isEmpty(expiredAt)) "expired_at" else expiredAt, merchantId, city_id = cbtId, inter_provincial_use_type = member_id, time = if (isRefresh) System.currentTimeMillis() / 1000 else null, merchant_id = bean.merchant_id)
        }
        addSubscription(couponListObservable
                .compose(applyNetworkSchedulers())
                .subscribe({ result ->
                    mView?.onLoadMoreDiscountCouponSuccess(result.data)
                }) { error ->
                    error.handleHttpError {
                        mView?.onQueryCouponFail()
                    }
                })
    }


}
