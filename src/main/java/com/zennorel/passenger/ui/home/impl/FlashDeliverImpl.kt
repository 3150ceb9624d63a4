/*
 * Resolves a map point to a service city and submits parcel delivery details for the current
 * order, with loading and unloading shown on the view. reverseGeocoding asks the server for a city
 * id. mergeDeliveryInfo adds a city name from ServiceCityManager and any street and collection
 * fields the caller passed, then the result goes to the view. submitDeliveryInfo builds form
 * parameters from a DeliveryInfoBean and the current order id from OrderManager, uploading a local
 * goods picture first when one is set.
 */
package com.zennorel.passenger.ui.home.impl

import android.text.TextUtils
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.ext.uploadPics
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.contract.FlashDeliverContract
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DeliveryInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class FlashDeliverImpl : BaseMvpBridgePresenterImpl<FlashDeliverContract.View>(), FlashDeliverContract.Presenter {

    override fun reverseGeocoding(lat: Double, lng: Double, street: String, collect_address: String?, collect_address_id: Int, collect_pic: String?) {
        mView?.loading()
        addSubscription (
            ApiManager.awesomeService.getCityId(lat, lng)
                .map { mergeDeliveryInfo(street, collect_address, collect_address_id, collect_pic, it) }
                .compose(applyNetworkSchedulers())
                .subscribe ({
                    mView?.unloading()
                    // A city_id of 0 is treated as no matching city, so the server's msg is shown
                    // instead of the result.
                    if((it.data as CityIdBean).city_id != 0) {
                        mView?.onQueryCityIdSuccess(it.data as CityIdBean)
                    } else {
                        mView?.showMessage(it.msg)
                    }
                }, {
                    it.handleHttpError {
                        mView?.showError(it.message)
                    }
                })
        )
    }

    override fun submitDeliveryInfo(bean: DeliveryInfoBean) {
        mView?.loading()
        val params = LinkedHashMap<String, String>()
        params["order_id"] = OrderManager.instance.order.order_id
        params["receiver_name"] = bean.receiver_name
        params["receiver_phone_code"] = bean.receiver_phone_code
        params["receiver_phone"] = bean.receiver_phone
        params["goods_type"] = bean.goods_type.toString()
        // Only goods_type 0 sends a free-text goods_type_name; every other type sends its number
        // alone.
        if(bean.goods_type == 0) {
            params["goods_type_name"] = bean.goods_type_name
        }
        params["goods_weight"] = bean.goods_weight.toString()

        // A local picture is uploaded first and its server file name is sent as goods_pic
        val observable = if(TextUtils.isEmpty(bean.goods_path)) {
            params["goods_pic"] = bean.goods_pic
            ApiManager.awesomeService.updateDeliveryInfo(params)
        } else {
            // goods_pic is put into params inside flatMap, after the upload emits, so the update
            // request carries the uploaded file name.
            bean.goods_path.uploadPics(UserManeger.instance.uploadUrl).flatMap {
                params["goods_pic"] = (it.data as UploadBean).filename
                ApiManager.awesomeService.updateDeliveryInfo(params)
            }
        }
        observable.compose(applyNetworkSchedulers())
            .bridgeSubscribe ({
                mView?.unloading()
                mView?.onQueryOrderSuccess(it.data as OrderInfoBean)
            }, {
                mView?.showError(it.message)
                mView?.unloading()
            })
    }

    companion object {
        @JvmStatic
        fun mergeDeliveryInfo(street: String, collect_address: String?, collect_address_id: Int, collect_pic: String?, it: ResultBean<*>): ResultBean<*> {
            // The CityIdBean inside the reply is changed in place and the same ResultBean is
            // returned, so the subscriber sees the merged fields.
            var info = it.data as CityIdBean
            if(info.city_id != 0) {
                // If several service cities share the id, the last match's name wins; with city_id
                // 0, cityName keeps the value the server sent.
                ServiceCityManager.instance.serviceCities.forEach {
                    if(it.id == info.city_id) {
                        info.cityName = it.name
                    }
                }
            }
            // Caller values replace server values only when non-empty, or non-zero for the id; for
            // example, street "" keeps the server address, while collect_address_id 5 replaces the
            // server's id.
            info.address = if(TextUtils.isEmpty(street)) (it.data as CityIdBean).address else street
            if(!TextUtils.isEmpty(collect_address)) (it.data as CityIdBean).collect_address = collect_address
            if(collect_address_id != 0) (it.data as CityIdBean).collect_address_id = collect_address_id
            if(!TextUtils.isEmpty(collect_pic)) (it.data as CityIdBean).collect_pic = collect_pic
            return it
        }
    }
}
