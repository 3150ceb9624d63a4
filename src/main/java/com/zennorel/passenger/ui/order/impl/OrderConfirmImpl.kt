/*
 * Presenter for an order confirmation screen that turns an OrderInfoBean into string form bodies,
 * sends them through ApiManager.awesomeService either to quote a price or to create the order, and
 * passes the outcome to the view. Each request runs through applyNetworkSchedulers, and its
 * disposable is registered with addSubscription. Submitting shows loading() first, and both submit
 * callbacks end with unloading(). The price payload's key depends on the start_time of
 * OrderManager's current order, not on the order passed in.
 */
package com.zennorel.passenger.ui.order.impl

import android.text.TextUtils

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderResultBean
import com.zennorel.passenger.ui.order.contract.OrderConfirmContract
import com.zennorel.passenger.ui.order.model.PriceBean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OrderConfirmImpl : BaseMvpPresenterImpl<OrderConfirmContract.View>(), OrderConfirmContract.Presenter {
    /**
     * 提交订单
     */
    @Throws(JSONException::class)
    override fun submitOrder(order: OrderInfoBean, price: PriceBean) {
        val body = HashMap<String, String>()
        body["pay_type"] = order.pay_type.toString()
        body["start_time"] = order.start_time.toString()
        body["from_city_id"] = order.city_id.toString()
        body["from_address"] = order.start_address
        body["from_latitude"] = order.start_latitude.toString()
        body["from_longitude"] = order.start_longitude.toString()
        body["to_address"] = order.end_address
        body["to_latitude"] = order.end_latitude.toString()
        body["to_longitude"] = order.end_longitude.toString()
        body["passenger_count"] = order.people_count.toString()
        //组装收藏地址参数
        var collect_address_id = ""
        //出发地收藏地址ID
        if (order.start_collect_id != 0) collect_address_id = order.start_collect_id.toString()
        //途径收藏地址ID
        val stopPoints = order.stop_points_data
        // Collected-address IDs are joined with commas in the order start, last stop point, end,
        // and zero IDs are skipped; for example start 5, stop 0 and end 9 give "5,9".
        if (stopPoints != null) {
            val stopPointsBean = stopPoints.lastOrNull()
            if (stopPointsBean != null && stopPointsBean.collect_id != 0) {
                collect_address_id += if (TextUtils.isEmpty(collect_address_id)) stopPointsBean.collect_id else "," + stopPointsBean.collect_id
            }
        }
        //目的地收藏地址ID
        if (order.end_collect_id != 0) {
            collect_address_id += if (TextUtils.isEmpty(collect_address_id)) order.end_collect_id else "," + order.end_collect_id
        }
        // When none of the three IDs is nonzero, the collect_address_id key is left out of the
        // body entirely.
        if (!TextUtils.isEmpty(collect_address_id)) {
            body["collect_address_id"] = collect_address_id
        }
        if (order.remark != null && order.remark.isNotEmpty()) {
            body["remark"] = order.remark
        }
        val startTime = OrderManager.instance.order.start_time.toLong()
        // A start_time of 0 on the manager's order sends the serialized model_data under
        // "type_data"; any other value sends it under "model_data".
        body[if (startTime == 0L) "type_data" else "model_data"] = GsonUtil.toJson(price.model_data)
        // Only the last stop point is sent, as a one-element JSON array holding an object with its
        // name and a "lat,lng" string.
        if (order.stop_points_data != null && order.stop_points_data.isNotEmpty()) {
            val stopPointsBean = order.stop_points_data.last()
            val array = JSONArray()
            val objStart = JSONObject()
            objStart.put("name", stopPointsBean.name)
            objStart.put("latlng", stopPointsBean.lat.toString() + "," + stopPointsBean.lng)
            array.put(objStart)
            val stopPointsStr = array.toString()
            body["stop_points_data"] = stopPointsStr
        }
        if (!TextUtils.isEmpty(order.remark)) {
            body["remark"] = order.remark
        }
        // The loading state set here is cleared by unloading() in both onPostOrderResult and
        // onPostOrderError.
        mView?.loading()
        val disposable = ApiManager.awesomeService.postOrder(body)
            .compose(applyNetworkSchedulers())
            .subscribe({ bean -> onPostOrderResult(bean) }) { e -> onPostOrderError(e) }
        addSubscription(disposable)
    }

    /**
     * Order type 0 with status 0 saves the order and keeps the view loading. Type 0 with any other
     * status hands the order, message and change_cars to onChangeCars. Any nonzero type shows the
     * message and cancels the order.
     */
    private fun onPostOrderResult(bean: ResultBean<OrderResultBean>) {
        if ((bean.data as OrderResultBean).order.type == 0) {
            if ((bean.data as OrderResultBean).order.status == 0) {
                mView?.showLoading()
                OrderManager.instance.saveOrder((bean.data as OrderResultBean).order)
            } else {
                OrderManager.instance.onChangeCars((bean.data as OrderResultBean).order, bean.msg, (bean.data as OrderResultBean).change_cars)
                mView?.dismissLoading()
            }
        } else {
            mView?.showOrderError(bean.msg)
            OrderManager.instance.cancelOrder((bean.data as OrderResultBean).order)
        }
        mView?.unloading()
    }

    private fun onPostOrderError(e: Throwable) {
        e.handleHttpError {
            // Codes 4202, 4207, 4206 and -1 go to showPayResult with both message and code, and
            // every other code goes to showError.
            if (it.code != 4202 && it.code != 4207 && it.code != 4206 && it.code != -1) {
                mView?.showError(it.message)
            } else {
                mView?.showPayResult(it.message, it.code)
            }
        }
        // Runs after the handler block, so the view leaves the loading state on every error.
        mView?.unloading()
    }

    /**
     * 获取价格
     */
    override fun calculatePrice(order: OrderInfoBean, model_data: String) {
        val body = HashMap<String, String>()
        body["city_id"] = order.city_id.toString()
        body["start_latitude"] = order.start_latitude.toString()
        body["start_longitude"] = order.start_longitude.toString()
        body["end_longitude"] = order.end_longitude.toString()
        body["end_latitude"] = order.end_latitude.toString()
        body["start_time"] = order.start_time.toString()
        // Uses the same start_time rule as submitOrder to choose the key, but passes model_data
        // through unchanged.
        body[if (OrderManager.instance.order.start_time.toLong() == 0L) "type_data" else "model_data"] = model_data
        // Unlike submitOrder, this uses the first stop point and sends only its "lat,lng" string
        // inside the JSON array, under "stop_points".
        if (order.stop_points_data != null && order.stop_points_data.isNotEmpty()) {
            val stopPointsJson = JSONArray()
            val stopPointsBean = order.stop_points_data[0]
            stopPointsJson.put(stopPointsBean.lat.toString() + "," + stopPointsBean.lng)
            val stopPointsStr = stopPointsJson.toString()
            body["stop_points"] = stopPointsStr
        }
        val disposable = ApiManager.awesomeService.getPrice(body)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onGetPriceResult(bean) }) { e -> onGetPriceError(e) }
        addSubscription(disposable)
    }

    private fun onGetPriceResult(bean: ResultBean<PriceBean>) {
        if (bean.isSuccess) {
            mView?.showPriceInfo(bean.data as PriceBean)
        } else {
            // Failure code -7 goes to showMessage, and any other failure code goes to
            // showConfirmTip.
            if (bean.code == -7) {
                mView?.showMessage(bean.msg)
            } else {
                mView?.showConfirmTip(bean.msg)
            }
        }
    }

    /**
     * Errors from the price request reach the user only through showConfirmTip, and no loading
     * state is touched here.
     */
    private fun onGetPriceError(e: Throwable) {
        e.handleHttpError {
            mView?.showConfirmTip(it.message)
        }
    }
}
