/*
 * Reports passenger-app user actions as named events to the Sensors Analytics SDK, one method per
 * event. Each method builds a fresh JSONObject of snake_case properties from its arguments or from
 * app state, then passes it to SensorsDataAPI.sharedInstance().track under a fixed event name.
 * Some methods read shared state instead of taking arguments: the current order from OrderManager,
 * the departure city and index data from ServiceCityManager, and values other screens stored in
 * SPUtils under keys such as start_confirm_select_type and sp_phone. Anything thrown inside a
 * method's try block is printed and swallowed, so a failure drops only that one event and never
 * reaches the caller.
 */
package com.zennorel.passenger.manager

import android.text.TextUtils
import com.zennorel.core.util.DateTimeUtil
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarBannerBean
import com.zennorel.passenger.ui.rent.model.RentCarInfoBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Holds no fields, so callers can invoke these methods in any order; each event depends only on
 * its arguments and on the shared state read at the moment of the call.
 */
object SensorsManager {


    //trackVoucherSelect
    fun trackVoucherSelect(discountCouponBean: DiscountCouponBean) {
        try {
            val properties = JSONObject()
            properties.put("voucher_name", discountCouponBean.name)
            properties.put("voucher_id", discountCouponBean.id)
            properties.put("voucher_type", discountCouponBean.type_text)
            properties.put("voucher_discount", discountCouponBean.amount)
            SensorsDataAPI.sharedInstance().track("voucherSelect", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun trackVehicleListImp(stayDuration: Long, bean: RentCarInfoBean) {
        // The debug log runs before the try block, so it is outside the catch below.
        LogUtils.e("vehicleListImp", "time>> $stayDuration")
        try {
            val properties = JSONObject()
            // Sent as a JSON number here, whereas trackVoucherPackDetailView sends stay_duration
            // as a string.
            properties.put("stay_duration", stayDuration)
            properties.put("car_rental_price", bean.rent_price)
            properties.put("car_brand", bean.rent_brand_name)
            properties.put("car_model", bean.rent_model_name)
            SensorsDataAPI.sharedInstance().track("vehicleListImp", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * stayDuration is a String, so stay_duration reaches the SDK as text for this event, unlike
     * the numeric Long and Int versions elsewhere.
     */
    fun trackVoucherPackDetailView(couponPackId:String?, couponPackName:String?, storeStatus:Int, voucherId:String?, stayDuration:String?) {
        LogUtils.e("shence", "voucherPackDetailView > coupon_pack_id = $couponPackId,coupon_pack_name = $couponPackName,store_status = $storeStatus,voucher_id = $voucherId,stay_duration = $stayDuration")
        try {
            val properties = JSONObject()
            // Android's JSONObject.put removes the mapping when the value is null, so a null id,
            // name or duration leaves that key out instead of sending a null.
            properties.put("coupon_pack_id", couponPackId)
            properties.put("coupon_pack_name", couponPackName)
            properties.put("store_status", storeStatus)
            properties.put("voucher_id", voucherId)
            properties.put("stay_duration", stayDuration)
            SensorsDataAPI.sharedInstance().track("voucherPackDetailView", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackVoucherPayListImp(couponPackId:String?, couponPackName:String?, stayDuration:Int, city:String?) {
        LogUtils.e("shence", "voucherPayListImp > coupon_pack_id = $couponPackId,coupon_pack_name = $couponPackName,stay_duration = $stayDuration,city = $city")
        try {
            val properties = JSONObject()
            properties.put("coupon_pack_id", couponPackId)
            properties.put("coupon_pack_name", couponPackName)
            properties.put("stay_duration", stayDuration)
            properties.put("city", city)
            SensorsDataAPI.sharedInstance().track("voucherPayListImp", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun trackVoucherPayListView(city:String?) {
        LogUtils.e("shence", "voucherPayListView > city = $city")
        try {
            val properties = JSONObject()
            // A null or empty city is left out, so the event still fires, with no properties,
            // rather than being skipped.
            if (!TextUtils.isEmpty(city)) {
                properties.put("city", city)
            }
            SensorsDataAPI.sharedInstance().track("voucherPayListView", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the same three properties as trackVoucherUseClick; only the event name differs. The
     * category may be null, while id and name are non-null by type.
     */
    fun trackVoucherUnavailableClick(voucherCategory: String?, voucherId: String, voucherName: String) {
        LogUtils.e("shence", "voucherUnavailableClick>> ")
        try {
            val properties = JSONObject()
            properties.put("voucher_category", voucherCategory)
            properties.put("voucher_id", voucherId)
            properties.put("voucher_name", voucherName)
            SensorsDataAPI.sharedInstance().track("VoucherUnavailableClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackVoucherUseClick(voucherCategory: String?, voucherId: String, voucherName: String) {
        LogUtils.e("shence", "voucherUseClick>> ")
        try {
            val properties = JSONObject()
            properties.put("voucher_category", voucherCategory)
            properties.put("voucher_id", voucherId)
            properties.put("voucher_name", voucherName)
            SensorsDataAPI.sharedInstance().track("VoucherUseClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackCarBrandFilterClick(brand: String) {
        try {
            val properties = JSONObject()
            properties.put("car_brand", brand)
            SensorsDataAPI.sharedInstance().track("carBrandFilterClick", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun trackCarModelFilterClick(model: String) {
        try {
            val properties = JSONObject()
            properties.put("car_model", model)
            SensorsDataAPI.sharedInstance().track("carModelFilterClick", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun trackCarPriceFilterClick(price: String) {
        try {
            val properties = JSONObject()
            properties.put("car_rental_price_select", price)
            SensorsDataAPI.sharedInstance().track("carPriceFilterClick", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the same event name and property keys as trackRentalCarCardClick but reads the
     * display_* brand and model names of a banner bean; only module_name and those sources tell
     * the two callers apart.
     */
    fun trackRentalBannerCardClick(moduleName: String, bean: RentCarBannerBean) {
        try {
            val properties = JSONObject()
            properties.put("module_name", moduleName)
            properties.put("car_rental_price", bean.rent_price)
            properties.put("car_brand", bean.display_brand_name)
            properties.put("car_model", bean.display_model_name)
            SensorsDataAPI.sharedInstance().track("carRentalCardClick", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads rent_brand_name and rent_model_name from a car-list bean, the same fields
     * trackVehicleListImp uses.
     */
    fun trackRentalCarCardClick(moduleName: String, bean: RentCarInfoBean) {
        try {
            val properties = JSONObject()
            properties.put("module_name", moduleName)
            properties.put("car_rental_price", bean.rent_price)
            properties.put("car_brand", bean.rent_brand_name)
            properties.put("car_model", bean.rent_model_name)
            SensorsDataAPI.sharedInstance().track("carRentalCardClick", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * City and type are non-null by signature; a null model or price is dropped from the
     * properties by put.
     */
    fun trackCarRentalOrderSubmit(carModel: String?, carRentalPrice: String?, city: String, type: String) {
        try {
            val properties = JSONObject()
            properties.put("car_rental_price", carRentalPrice)
            properties.put("car_model", carModel)
            properties.put("car_rental_city", city)
            properties.put("car_rental_type", type)
            SensorsDataAPI.sharedInstance().track("carRentalOrderSubmit", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun trackCouponPackBuyClick(couponPackId:String?, couponPackName:String?, isSuccess:Int, payMethod:String?, mPrice:String) {
        LogUtils.e("shence", "couponPackBuyClick > coupon_pack_id = $couponPackId,coupon_pack_name = $couponPackName,is_success = $isSuccess,pay_method = $payMethod,total_order_amount = $mPrice")
        try {
            var list = mPrice.split(" ")
            var totalAmount = 0.0
            if (list.size >= 2) {
                totalAmount = list[1].toDouble()
            }
            val properties = JSONObject()
            properties.put("coupon_pack_id", couponPackId)
            properties.put("coupon_pack_name", couponPackName)
            properties.put("is_success", isSuccess)
            properties.put("pay_method", payMethod)
            properties.put("total_order_amount", totalAmount)
            SensorsDataAPI.sharedInstance().track("couponPackBuyClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackCouponPackClick(couponPackId:String?, couponPackName:String?) {
        LogUtils.e("shence", "couponPackClick > coupon_pack_id = $couponPackId,coupon_pack_name = $couponPackName")
        try {
            val properties = JSONObject()
            properties.put("coupon_pack_id", couponPackId)
            properties.put("coupon_pack_name", couponPackName)
            SensorsDataAPI.sharedInstance().track("couponPackClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends an empty property set; the event name alone records the click.
     */
    fun trackGetoffFastClick() {
        LogUtils.e("shence", "getoffFastClick > ")
        try {
            val properties = JSONObject()
            SensorsDataAPI.sharedInstance().track("getoffFastClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * startCity, endCity and the ad codes are read only for intercity orders; in-city orders take
     * them from the current order, so callers can leave the defaults.
     */
    fun trackInquiryResult(isSuccess:Boolean?, failReason: String, startCity: String? = "", endCity: String? = "", startAdCode : Int? = 0,endAdCode: Int? = 0) {
        try {
            // Reads the same preference key as trackStartConfirm, falling back to the fixed
            // default label when the key has never been written.
            val spSelectType = SPUtils.getInstance()
                    .getString("start_confirm_select_type", "自动定位")
            // The key ends with the current user's uid, so each logged-in user has a separate
            // stored pay type.
            val payTypeString =
                SPUtils.getInstance().getString("pay_type" + UserManeger.instanceLazy.uid)
            var payMethod = ""
            // A stored JSON pay type wins. It is parsed into SupportPayBean and its label is sent
            // as pay_method.
            if (!TextUtils.isEmpty(payTypeString)) {
                var bean: SupportPayBean =
                    GsonUtil.fromJson(payTypeString, SupportPayBean::class.java)
                payMethod = bean.label
            } else {
                // With nothing stored, the label of the first entry in the index data's
                // support_pays list is used. A null index data or list leaves pay_method empty; an
                // empty list makes the index throw, so the catch drops the event.
                val bean = ServiceCityManager.instanceLazy.indexData
                bean?.let {
                    bean.support_pays?.let { supportPays ->
                        payMethod = supportPays[0].label
                    }
                }
            }
            // The same shared order object read by trackComplainOrder and trackStartConfirm, so
            // its fields reflect whatever order state exists at call time.
            val order = OrderManager.instance.order
            val properties = JSONObject()
            // expect_start_time is sent only when isRealOrder is false. start_time is formatted in
            // the departure city's timezone, which is passed along even when null.
            if (!order.isRealOrder) {
                val startTime = order.start_time
                val serviceCity = ServiceCityManager.instanceLazy.departure
                val expectStartTime = DateTimeUtil.formatTimestamp(
                    startTime,
                    serviceCity?.timezone
                )
                properties.put("expect_start_time", expectStartTime)
            }
            properties.put("select_type", spSelectType)
            properties.put("service_type", order.use_type)
            // A null isSuccess is reported as success, so callers pass null when no outcome is
            // known.
            if(isSuccess == null) {
                properties.put("is_success", true)
            } else {
                properties.put("is_success", isSuccess)
            }
            properties.put("fail_reason", failReason)
            // destination_type is added only when the order has a non-empty end_collect_name.
            if (!TextUtils.isEmpty(order.end_collect_name)) {
                properties.put("destination_type", order.end_collect_name)
            }
            properties.put("start_position", order.start_address)
            properties.put("end_position", order.end_address)
            // Intercity orders take both cities and ad codes from the arguments. Other orders send
            // the single city_text and city_id as both start and end, e.g. city_id 5 yields
            // start_ad_code 5 and end_ad_code 5.
            if (order.isIntercityHailing) {
                properties.put("start_city", startCity)
                properties.put("end_city", endCity)
                properties.put("start_ad_code", startAdCode)
                properties.put("end_ad_code", endAdCode)
            } else {
                properties.put("start_city", order.city_text)
                properties.put("end_city", order.city_text)
                properties.put("start_ad_code", order.city_id)
                properties.put("end_ad_code", order.city_id)
            }
            properties.put("pay_method", payMethod)
            SensorsDataAPI.sharedInstance().track("inquiryResult", properties)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each of the three fields is added only when non-null and non-empty, so a click with only a
     * module name sends a single property.
     */
    fun trackModuleClick(moduleName: String?, bannerId: String?, bannerName: String?) {
        LogUtils.e("shence", "moduleClick > module_name = $moduleName,banner_id = $bannerId,banner_name = $bannerName")
        try {
            val properties = JSONObject()
            if (!TextUtils.isEmpty(moduleName)) {
                properties.put("module_name", moduleName)
            }
            if (!TextUtils.isEmpty(bannerId)) {
                properties.put("banner_id", bannerId)
            }
            if (!TextUtils.isEmpty(bannerName)) {
                properties.put("banner_name", bannerName)
            }
            SensorsDataAPI.sharedInstance().track("moduleClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackPurchaseRecordClick() {
        LogUtils.e("shence", "purchaseRecordClick>> ")
        try {
            val properties = JSONObject()
            SensorsDataAPI.sharedInstance().track("purchaseRecordClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both values are non-null by signature and sent as given.
     */
    fun trackRefundPopupView(orderSource: String, status: String) {
        LogUtils.e("shence", "refundPopupView>> ")
        try {
            val properties = JSONObject()
            properties.put("order_source", orderSource)
            properties.put("status", status)
            SensorsDataAPI.sharedInstance().track("refundPopupView", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackComplainOrder(order: OrderInfoBean, content: String) {
        try {
            val properties = JSONObject()
            properties.put("order_id", order.order_id)
            // A null driver_data list counts as size 0, so the driver fields are skipped for
            // orders with no assigned driver.
            val size = order.driver_data?.size?:0
            if (size > 0) {
                // size is positive only when driver_data is non-null, so the !! cannot throw here.
                // Only the first driver entry is reported.
                val driverData = order.driver_data!!
                properties.put("driver_id", driverData[0].driver_id)
                properties.put("car_id", driverData[0].car_id)
                properties.put("car_type", driverData[0].type_name)
            }
            // Same rule as trackInquiryResult: only orders with isRealOrder false carry a
            // formatted expect_start_time.
            if (!order.isRealOrder) {
                val startTime = order.start_time
                val serviceCity = ServiceCityManager.instanceLazy.departure
                val expectStartTime = DateTimeUtil.formatTimestamp(
                    startTime,
                    serviceCity?.timezone
                )
                properties.put("expect_start_time", expectStartTime)
            }
            properties.put("service_type", order.use_type)
            properties.put("end_position", order.end_address)
            // The coordinates sent are the order's end point, not the device location.
            properties.put("latitude", order.end_latitude)
            properties.put("longitude", order.end_longitude)
            properties.put("complain_content", content)
            SensorsDataAPI.sharedInstance().track("complainOrder", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the phone values as arguments, while trackGetCodeResult reads them from preferences.
     */
    fun trackGetCode(processType: String, phoneCountry: String, phoneCode: String) {
        try {
            val properties = JSONObject()
            properties.put("process_type", processType)
            properties.put("phone_country", phoneCountry)
            properties.put("phone_code", phoneCode)
            SensorsDataAPI.sharedInstance().track("getCode", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackGetCodeResult(processType: String, isSuccess: Boolean?, msg: String) {
        try {
            // Country code, phone number and country are read from preferences that another screen
            // must have saved; the processType and msg arguments supply the rest.
            val spCode = SPUtils.getInstance()
                .getString("sp_country_code")
            val spPhone = SPUtils.getInstance()
                .getString("sp_phone")
            val spCountry = SPUtils.getInstance().getString("sp_phone_country")
            val properties = JSONObject()
            properties.put("process_type", processType)
            properties.put("phone_country", spCountry)
            properties.put("phone_code", spCode)
            properties.put("phone_num", spPhone)
            // null and true produce the same result, success with an empty fail_reason; msg is
            // sent only when isSuccess is false.
            if(isSuccess == null) {
                properties.put("is_success", true)
                properties.put("fail_reason", "")
            } else if(!isSuccess) {
                properties.put("is_success", false)
                properties.put("fail_reason", msg)
            } else {
                properties.put("is_success", true)
                properties.put("fail_reason", "")
            }
            SensorsDataAPI.sharedInstance().track("getCodeResult", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackLoginResult(phone: String, loginMethod: String?, isSuccess: Boolean, failReason : String) {
        try {
            val properties = JSONObject()
            properties.put("account", phone)
            // A null or empty loginMethod is replaced by the fixed default label, so login_method
            // is always present.
            if (TextUtils.isEmpty(loginMethod)) {
                properties.put("login_method", "手机号")
            } else {
                properties.put("login_method", loginMethod)
            }
            // failReason is sent even on success, so callers supply an empty string when there is
            // none.
            properties.put("is_success", isSuccess)
            properties.put("fail_reason", failReason)
            SensorsDataAPI.sharedInstance().track("loginResult", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackMailboxClick() {
        try {
            val properties = JSONObject()
            SensorsDataAPI.sharedInstance().track("mailboxClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackMailboxTabClick(buttonName: String) {
        try {
            val properties = JSONObject()
            properties.put("button_name", buttonName)
            SensorsDataAPI.sharedInstance().track("mailboxTabClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Title and content default to empty strings, which are sent as empty values; a null popupId
     * is dropped by put.
     */
    fun trackPopupClick(popupId: String?, msgTitle: String? = "", msgContent: String? = "") {
        try {
            val properties = JSONObject()
            properties.put("popup_id", popupId)
            properties.put("msg_title", msgTitle)
            properties.put("msg_content", msgContent)
            SensorsDataAPI.sharedInstance().track("popupClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackPushClick(pushId: String, msgTitle: String, msgContent: String) {
        try {
            val properties = JSONObject()
            properties.put("push_id", pushId)
            properties.put("msg_title", msgTitle)
            properties.put("msg_content", msgContent)
            SensorsDataAPI.sharedInstance().track("pushClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both select_type and destination_type come from preferences with fixed default labels. The
     * start address and city come from the shared current order, so the order must be filled
     * before this is called.
     */
    fun trackStartConfirm() {
        try {
            val spSelectType = SPUtils.getInstance()
                .getString("start_confirm_select_type", "自动定位")
            val spDestination = SPUtils.getInstance()
                .getString("start_confirm_destination_type", "手动输入")
            val order = OrderManager.instance.order
            val properties = JSONObject()
            properties.put("select_type", spSelectType)
            properties.put("destination_type", spDestination)
            properties.put("start_position", order.start_address)
            properties.put("start_city", order.city_text)
            SensorsDataAPI.sharedInstance().track("startConfirm", properties)
            // Logged only after track returns without throwing.
            LogUtils.e("setSensorsStartConfirm", "startConfirm")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A count of vouchers sent as an integer under available_voucher_amount.
     */
    fun trackVoucherClick(availableVoucherAmount: Int) {
        try {
            val properties = JSONObject()
            properties.put("available_voucher_amount", availableVoucherAmount)
            SensorsDataAPI.sharedInstance().track("voucherClick", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackVoucherCopy(exchangeCode: String?) {
        try {
            val properties = JSONObject()
            // An empty or null code is left out, and the event is still sent.
            if (!TextUtils.isEmpty(exchangeCode)) {
                properties.put("exchange_code", exchangeCode)
            }
            SensorsDataAPI.sharedInstance().track("voucherCopy", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
