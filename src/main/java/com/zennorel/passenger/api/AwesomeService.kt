/*
 * Declares the HTTP contract between the passenger app and its backend as a Retrofit interface.
 * Each abstract method binds one endpoint path and verb to its parameters, which are sent as query
 * strings, form fields or a raw request body, and names the model type the JSON reply is converted
 * into. Retrofit generates the implementation from these annotations, so the rules live entirely
 * in the annotations, the parameter types and the nullability. Most methods return an RxJava
 * Observable of a ResultBean wrapper. A few return an unwrapped list wrapper, a raw ResponseBody,
 * a Flowable or a plain Call, and callers must handle each of these shapes differently.
 */
package com.zennorel.passenger.api

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.BaseNewListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.passenger.common.UserBean
import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.CouponPackageBean
import com.zennorel.passenger.ui.home.model.CouponRecordBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.DriverArriveBean
import com.zennorel.passenger.ui.home.model.DriverPathBean
import com.zennorel.passenger.ui.home.model.EnpMemberExpendBean
import com.zennorel.passenger.ui.home.model.EnpMemberInfoBean
import com.zennorel.passenger.ui.home.model.EnterpriseBean
import com.zennorel.passenger.ui.home.model.HomeAdModel
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.MainBottomBannerV2CollectBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.MemberTaxiConditionCheckBean
import com.zennorel.passenger.ui.home.model.MessageBean
import com.zennorel.passenger.ui.home.model.MsgCountBean
import com.zennorel.passenger.ui.home.model.MyWalletModel
import com.zennorel.passenger.ui.home.model.NearbyCarDataBean
import com.zennorel.passenger.ui.home.model.PayBean
import com.zennorel.passenger.ui.home.model.PopupMsgBean
import com.zennorel.passenger.ui.home.model.PriceModel
import com.zennorel.passenger.ui.home.model.SecondBean
import com.zennorel.passenger.ui.home.model.UserCostLogBean
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.home.model.UserWalletLogBean
import com.zennorel.passenger.ui.home.model.WelfareCouponBean
import com.zennorel.passenger.ui.home.model.WelfareCouponDetailsBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderResultBean
import com.zennorel.passenger.ui.home.model.order.SyncOrderInfoBean
import com.zennorel.passenger.ui.home.model.order.UsableCouponCount
import com.zennorel.passenger.ui.home.model.order.UseCouponBean
import com.zennorel.passenger.ui.life.model.BannerBean
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.life.model.SearchFoundContentBean
import com.zennorel.passenger.ui.life.model.SelectContentBean
import com.zennorel.passenger.ui.life.model.SelectDataBean
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.zennorel.passenger.ui.order.model.CarFareBean
import com.zennorel.passenger.ui.order.model.EvaluateStartsLabelBean
import com.zennorel.passenger.ui.order.model.LimousineBean
import com.zennorel.passenger.ui.order.model.OrderPriceDetailBean
import com.zennorel.passenger.ui.order.model.PriceBean
import com.zennorel.passenger.ui.order.model.RentalCarsBean
import com.zennorel.passenger.ui.rent.model.RentCarBannerBean
import com.zennorel.passenger.ui.rent.model.RentCarDetailsInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarDetailsInitInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarOrderListInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarSelectDataBean
import com.zennorel.passenger.ui.setting.model.AgreementBean
import com.zennorel.passenger.ui.setting.model.CreditCardInfoBean
import com.zennorel.passenger.ui.setting.model.LMSdkBean
import com.zennorel.passenger.ui.welcome.model.StartUpInitModel

import io.reactivex.Flowable
import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every path starts with a slash, so Retrofit resolves it against the root of the base URL's host
 * and drops any path segment the base URL has. A nullable parameter passed as null is left out of
 * the request, while a non-null parameter is always sent, even when it is an empty string. Kotlin
 * default values on these methods are filled in by the Kotlin caller and reach Retrofit as
 * ordinary arguments.
 */
interface AwesomeService {

    /**
     * Takes no arguments, so the request is a bare GET to this path. The reply is parsed as
     * StartUpInitModel inside the usual ResultBean wrapper.
     */
    @GET("/common/startup_data")
    fun getStartupData(): Observable<ResultBean<StartUpInitModel>>

    /**
     * Returns ResponseBody, so the reply is handed over without conversion and without the
     * ResultBean envelope. The caller must read the bytes and close the body itself.
     */
    @GET("/client/get_verify_code")
    fun getVerifyCode(@Query("account") account: String): Observable<ResponseBody>

    /**
     * Both query values are non-null Strings, so both keys are always present in the URL, even
     * when a value is empty.
     */
    @GET("/client/check_img_code")
    fun checkImgCode(@Query("account") account: String, @Query("img_verify_code") img_verify_code: String): Observable<ResultBean<Any>>

    /**
     * Targets the same path as sendSmsCodeForPage. Here page_from is nullable and is dropped from
     * the URL when null. Query keys follow parameter order, so the two methods emit the same keys
     * in a different order when page_from is given.
     */
    @GET("/client/send_sms_code")
    fun sendSmsCode(@Query("phone_area_code") phone_area_code: String, @Query("phone") phone: String, @Query("img_verify_code") img_verify_code: String, @Query("page_from") page_from: String?): Observable<ResultBean<Any>>

    /**
     * Unlike sendSmsCode, page_from is non-null here, so the key is always sent, and it comes
     * before img_verify_code in the URL.
     */
    @GET("/client/send_sms_code")
    fun sendSmsCodeForPage(@Query("phone_area_code") phone_area_code: String, @Query("phone") phone: String, @Query("page_from") page_from: String, @Query("img_verify_code") img_verify_code: String): Observable<ResultBean<Any>>

    /**
     * page_from is omitted when null. The other three values are non-null and always appear in the
     * query string.
     */
    @GET("/client/check_sms_code")
    fun checkSmsCode(
        @Query("phone_area_code") phone_area_code: String,
        @Query("phone") phone: String,
        @Query("sms_verify_code") sms_verify_code: String,
        @Query("page_from") page_from: String?
    ): Observable<ResultBean<Any>>

    /**
     * openid, origin_type, invitor_code and anonymous_id are nullable and are left out of the form
     * when null. phone_area_code, phone, sms_verify_code, password and third_type are always sent.
     */
    @FormUrlEncoded
    @POST("/user/register")
    fun register(@Field("phone_area_code") phone_area_code: String, @Field("phone") phone: String, @Field("sms_verify_code") sms_verify_code: String, @Field("password") password: String, @Field("openid") openid: String?, @Field("third_type") third_type: String, @Field("origin_type") origin_type: String?, @Field("invitor_code") invitor_code: String?, @Field("anonymous_id") anonymous_id: String?): Observable<ResultBean<UserBean>>

    /**
     * Each map entry becomes one form field. Retrofit throws before sending if the map holds a
     * null key or value, although Kotlin's non-null types already block that from Kotlin callers.
     */
    @FormUrlEncoded
    @POST("/user/login")
    fun login(@FieldMap params: Map<String, String>): Observable<ResultBean<UserBean>>

    /**
     * Declared as a POST with no parameters and no form encoding, so Retrofit sends it with an
     * empty request body.
     */
    @POST("/common/get_unread_msg_count")
    fun getUnreadMsgCount(): Observable<ResultBean<MsgCountBean>>

    @GET("/common/get_index_data")
    fun getIndexData(): Observable<ResultBean<IndexDataBean>>

    /**
     * The Int id is always sent. A value of 0 still goes out as id=0.
     */
    @GET("/ad/get_popup_detail")
    fun getPopupDetail(@Query("id") id: Int): Observable<ResultBean<HomeAdModel>>

    /**
     * city_id is a non-null Int, so it is always present in the query.
     */
    @GET("/ad/get_index_popup_data")
    fun getIndexPopupData(@Query("city_id") city_id: Int): Observable<ResultBean<HomeAdModel>>

    @GET("/order/check_unpaid_order")
    fun checkUnpaidOrder(): Observable<ResultBean<Any>>

    /**
     * The whole order request is carried in the field map. The keys the backend expects are fixed
     * by the caller that builds the map, not by this declaration.
     */
    @FormUrlEncoded
    @POST("/order/post_order")
    fun postOrder(@FieldMap params: Map<String, String>): Observable<ResultBean<OrderResultBean>>

    /**
     * order_id is dropped when null, giving a nearby-driver lookup by city and coordinates alone.
     * city_id, longitude and latitude are always sent.
     */
    @GET("/client/get_nearby_driver_data")
    fun getNearbyDriverData(
        @Query("city_id") city_id: Int,
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double,
        @Query("order_id") order_id: String?
    ): Observable<ResultBean<NearbyCarDataBean>>

    /**
     * The Kotlin names differ from the wire keys. cityId is sent as type_id, orderId as order_id,
     * startLon as start_lng and endLon as end_lng. Each nullable coordinate or id is omitted when
     * null, while use_type is always sent.
     */
    @FormUrlEncoded
    @POST("/coupon/get_usable_coupon_count")
    fun getUsableCouponCount(
        @Field("type_id") cityId: Int, @Field("order_id") orderId: String?,
        @Field("use_type") useType: Int,
        @Field("origin_type_id") originTypeId: String?,
        @Field("start_lat") startLat: Double?, @Field("start_lng") startLon: Double?,
        @Field("end_lat") endLat: Double?, @Field("end_lng") endLon: Double?
    ): Observable<ResultBean<UsableCouponCount>>

    /**
     * send_coupon_id is required. Any of the four coordinates may be null, and a null one is left
     * out of the form.
     */
    @FormUrlEncoded
    @POST("/coupon/get_coupon_detail")
    fun getCouponDetail(
        @Field("send_coupon_id") sendCouponId: String,
        @Field("start_lat") startLat: Double?,
        @Field("start_lng") startLon: Double?,
        @Field("end_lat") endLat: Double?,
        @Field("end_lng") endLon: Double?): Observable<ResultBean<DiscountCouponBean>>

    /**
     * page is the only argument without a default, so Kotlin callers name whichever filters they
     * need. Nulls are dropped, but merchant_id defaults to 0 and is still sent. For example,
     * couponLists(page = 1) requests /coupon/lists?page=1&merchant_id=0. Passing merchant_id =
     * null removes that key.
     */
    @GET("/coupon/lists")
    fun couponLists(
        @Query("filter") filter: String? = null,
        @Query("order_id") order_id: String? = null,
        @Query("origin_type_id") origin_type_id: String? = null,
        @Query("type_id") type_id: Int? = null,
        @Query("page") page: Int,
        @Query("amount") amount: String? = null,
        @Query("start_lat") start_lat: Double? = null,
        @Query("start_lng") start_lng: Double? = null,
        @Query("end_lat") end_lat: Double? = null,
        @Query("end_lng") end_lng: Double? = null,
        @Query("sort") sort: String? = null,
        @Query("use_type") use_type: Int? = null,
        @Query("charter_use_type") charter_use_type: String? = null,
        @Query("city_id") city_id: Int? = null,
        @Query("inter_provincial_use_type") inter_provincial_use_type: Int? = null,
        @Query("time") time: Long? = null,
        @Query("merchant_id") merchant_id: Int? = 0): Observable<ResultBean<BaseListBean<DiscountCouponBean>>>

    /**
     * Shares /order/pay with payOrderWithCard. This variant sends only order_id and pay_type.
     */
    @FormUrlEncoded
    @POST("/order/pay")
    fun payOrder(@Field("order_id") orderId: String, @Field("pay_type") payType: String): Observable<ResultBean<PayBean>>

    /**
     * Same endpoint as payOrder, with card_id added. card_id is a non-null Int, so it is always
     * included, even as 0.
     */
    @FormUrlEncoded
    @POST("/order/pay")
    fun payOrderWithCard(@Field("order_id") orderId: String, @Field("pay_type") payType: String,  @Field("card_id") cardId: Int): Observable<ResultBean<PayBean>>

    /**
     * All four fields are non-null and always sent. labels travels as one string field, so any
     * joining of several labels happens in the caller.
     */
    @FormUrlEncoded
    @POST("/order/evaluate")
    fun evaluateOrder(@Field("order_id") orderId: String, @Field("stars") stars: Int, @Field("evaluate_msg") evaluateMsg: String, @Field("labels") labels: String): Observable<ResultBean<Any>>

    @FormUrlEncoded
    @POST("/order/complain")
    fun complainOrder(@FieldMap params: Map<String, String>): Observable<ResultBean<Any>>

    /**
     * The reply is a ResultBean whose payload is a mutable list of EvaluateStartsLabelBean.
     */
    @GET("/order/get_stars_label")
    fun getStarsLabels(): Observable<ResultBean<MutableList<EvaluateStartsLabelBean>>>

    /**
     * action and cancelFee default to "", which is still sent as an empty form field. lat and lng
     * default to null and are then omitted. The Kotlin names start_latitude and start_longitude
     * are sent under the keys "lat" and "lng".
     */
    @FormUrlEncoded
    @POST("/order/cancel_order")
    fun cancelOrder(@Field("order_id") orderId: String,
                    @Field("reason") reason: String?,
                    @Field("action") action: String? = "",
                    @Field("cancel_fee") cancelFee: String? = "",
                    @Field("lat") start_latitude: Double? = null,
                    @Field("lng") start_longitude: Double? = null): Observable<ResultBean<OrderInfoBean>>

    /**
     * Only order_id is sent, and the reply payload is untyped (Any).
     */
    @FormUrlEncoded
    @POST("/order/queue")
    fun queueOrder(@Field("order_id") orderId: String): Observable<ResultBean<Any>>

    /**
     * Uses the same single-field form as queueOrder but posts to the keep_queue path.
     */
    @FormUrlEncoded
    @POST("/order/keep_queue")
    fun keepQueue(@Field("order_id") orderId: String): Observable<ResultBean<Any>>

    /**
     * Sends the whole map as form fields. The reply is the order as OrderInfoBean rather than a
     * separate coupon result.
     */
    @FormUrlEncoded
    @POST("/order/use_coupon")
    fun useCoupon(@FieldMap params: Map<String, String>): Observable<ResultBean<OrderInfoBean>>

    /**
     * coupon_id and member_card_code_id are non-null Ints, so both always appear in the form. The
     * caller must pass some value for each, even when only one applies.
     */
    @FormUrlEncoded
    @POST("/order/get_used_coupon_price")
    fun getUsedCouponPrice(@Field("order_id") orderId: String, @Field("coupon_id") couponId: Int,@Field("member_card_code_id") memberCardCodeId: Int): Observable<ResultBean<UseCouponBean>>

    /**
     * Every map entry becomes a query parameter on this GET. Retrofit URL-encodes the keys and
     * values.
     */
    @GET("/order/get_rental_cars")
    fun getRentalCars(@QueryMap params: Map<String, String>): Observable<ResultBean<MutableList<RentalCarsBean>>>

    /**
     * Built the same way as getRentalCars, but parsed into a list of LimousineBean.
     */
    @GET("/order/get_realtime_cars")
    fun getRealtimeCars(@QueryMap params: Map<String, String>): Observable<ResultBean<MutableList<LimousineBean>>>

    /**
     * Paged by page number. The reply is a BaseListBean of MessageBean inside ResultBean.
     */
    @GET("/client/messages")
    fun getMessages(@Query("page") page: Int): Observable<ResultBean<BaseListBean<MessageBean>>>

    /**
     * The id is sent as a form field of a POST, not as a query parameter.
     */
    @FormUrlEncoded
    @POST("/client/delete_message")
    fun deleteMessage(@Field("id") id: Int): Observable<ResultBean<Any>>

    /**
     * The map is sent as form fields, so the caller chooses which message keys to include.
     */
    @FormUrlEncoded
    @POST("/client/read_message")
    fun readMessage(@FieldMap params: Map<String, String>): Observable<ResultBean<Any>>

    /**
     * Shares /client/get_orders with getFilteredOrders. It sends only page and tab, and both are
     * always present.
     */
    @GET("/client/get_orders")
    fun getOrders(@Query("page") page: Int, @Query("tab") tab: String): Observable<ResultBean<BaseListBean<OrderInfoBean>>>

    /**
     * Same endpoint as getOrders with optional filters. sort_field is non-null and always sent.
     * Every other filter is dropped when null, so getFilteredOrders(1, null, "x", "f", null, …all
     * null) requests ?page=1&tab=x&sort_field=f.
     */
    @GET("/client/get_orders")
    fun getFilteredOrders(
        @Query("page") page: Int,
        @Query("type") type: String?,
        @Query("tab") tab: String?,
        @Query("sort_field") sort_field: String,
        @Query("sort_dir") sort_dir: String?,
        @Query("pay_type") pay_type: String?,
        @Query("start_time") start_time: String?,
        @Query("end_time") end_time: String?,
        @Query("min_price") min_price: String?,
        @Query("max_price") max_price: String?,
        @Query("city_id") city_id: String?
    ): Observable<ResultBean<BaseListBean<OrderInfoBean>>>

    /**
     * Posts the map as form fields and parses the fee breakdown into OrderPriceDetailBean.
     */
    @FormUrlEncoded
    @POST("/order/get_cost_detail")
    fun getOrderCostDetail(@FieldMap params: Map<String, String>): Observable<ResultBean<OrderPriceDetailBean>>

    /**
     * order_id is non-null, so the lookup always names one order.
     */
    @GET("/client/get_order_detail")
    fun getOrderDetail(@Query("order_id") order_id: String): Observable<ResultBean<OrderInfoBean>>

    /**
     * With order_id null, the request goes to /client/sync_orders with no query string at all.
     */
    @GET("/client/sync_orders")
    fun syncOrders(@Query("order_id") order_id: String?): Observable<ResultBean<SyncOrderInfoBean>>
    /**
     * Takes no arguments. The reply is a list of RecentMessage inside ResultBean.
     */
    @GET("/client/get_chats")
    fun getChats(): Observable<ResultBean<MutableList<RecentMessage>>>
    /**
     * Returns a Flowable rather than an Observable. Both the ResultBean and its payload are
     * nullable, so subscribers must handle a null result value.
     */
    @GET("/client/delete_chat")
    fun deleteChat(@Query("order_id") orderId: String,@Query("driver_id")driverId:String): Flowable<ResultBean<Any?>?>
    /**
     * Returns a Retrofit Call, so nothing is sent until the caller runs execute or enqueue, and
     * each Call can run only once. driverId is an Int? here and is omitted when null, unlike the
     * required String in deleteChat.
     */
    @GET("/client/get_chat")
    fun getChat(@Query("order_id") orderId: String,@Query("driver_id")driverId:Int?): Call<ResultBean<RecentMessage?>?>


    /**
     * Both values are always sent as query parameters of a GET.
     */
    @GET("/client/check_email_code")
    fun checkEmailCode(@Query("email") email: String, @Query("email_verify_code") emailVerifyCode: String): Observable<ResultBean<Any>>

    /**
     * Unlike checkEmailCode, this is a form POST. All three fields are non-null and always sent.
     */
    @FormUrlEncoded
    @POST("/client/send_email_code")
    fun sendEmailCode(@Field("email") email: String, @Field("img_verify_code") imgVerifyCode: String, @Field("page_from") pageFrom: String): Observable<ResultBean<Any>>

    /**
     * All seven fields are non-null, so the phone and email fields are always present together. by
     * is the only field sent alongside both groups.
     */
    @FormUrlEncoded
    @POST("/client/forgot_pwd")
    fun forgotPassword(
        @Field("by") by: String,
        @Field("phone_area_code") phone_area_code: String,
        @Field("phone") phone: String,
        @Field("sms_verify_code") sms_verify_code: String,
        @Field("email") email: String,
        @Field("email_verify_code") email_verify_code: String,
        @Field("password") password: String
    ): Observable<ResultBean<UserBean>>

    /**
     * The new destination is passed as map entries. The reply is the updated order.
     */
    @FormUrlEncoded
    @POST("/client/modify_end_address")
    fun modifyEndAddress(@FieldMap params: Map<String, String>): Observable<ResultBean<OrderInfoBean>>

    /**
     * Both fields are non-null Strings. The format of start_time is whatever the caller puts in
     * the string.
     */
    @FormUrlEncoded
    @POST("/client/modify_start_time")
    fun modifyStartTime(@Field("order_id") order_id: String, @Field("start_time") start_time: String): Observable<ResultBean<OrderInfoBean>>

    /**
     * Lives under the /v2 path prefix and takes no arguments.
     */
    @GET("/v2/orderEnp/memberTaxiConditionDisplay")
    fun getMemberTaxiConditionDisplay(): Observable<ResultBean<UserRuleInfoBean>>

    /**
     * Sends a raw RequestBody without form encoding, so the caller sets both the content type and
     * the serialized payload.
     */
    @POST("/v2/orderEnp/memberTaxiConditionCheck")
    fun checkMemberTaxiCondition(@Body body: RequestBody): Observable<ResultBean<MemberTaxiConditionCheckBean>>

    /**
     * The path already carries a fixed query, and Retrofit appends the arguments after it. For
     * example, city_id 3 gives /?ct=ad&ac=get_banners&city_id=3&position=…. The reply is a bare
     * BaseListBean, not wrapped in ResultBean.
     */
    @GET("/?ct=ad&ac=get_banners")
    fun getBanners(@Query("city_id") city_id: Int, @Query("position") position: String): Observable<BaseListBean<BannerBean>>

    /**
     * The price request is built entirely from the query map.
     */
    @GET("/client/get_price")
    fun getPrice(@QueryMap params: Map<String, String>): Observable<ResultBean<PriceBean>>

    /**
     * Both ints are always sent. The reply is a list of CarFareBean.
     */
    @GET("/order/get_charge_data")
    fun getChargeData(@Query("city_id") city_id: Int, @Query("type") type: Int): Observable<ResultBean<MutableList<CarFareBean>>>

    /**
     * Sent as a form POST. The reply is an ordered list of DriverPathBean points in whatever order
     * the server returns.
     */
    @FormUrlEncoded
    @POST("/order/get_driver_path")
    fun getDriverPath(@Field("order_id") order_id: String): Observable<ResultBean<MutableList<DriverPathBean>>>

    /**
     * A POST to a path with a fixed query. city_id goes in the form body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/?ct=user&ac=upload_city")
    fun uploadCity(@Field("city_id") city_id: Int): Observable<ResultBean<Any>>

    /**
     * Only order_id is sent. The reply is parsed as DriverArriveBean.
     */
    @FormUrlEncoded
    @POST("/order/get_arrive_startpoint_cost")
    fun getArriveStartpointCost(@Field("order_id") order_id: String): Observable<ResultBean<DriverArriveBean>>

    /**
     * Takes no arguments and returns the saved addresses as a list.
     */
    @GET("/client/get_collect_addresses")
    fun getCollectAddresses(): Observable<ResultBean<MutableList<CollectionAddressBean>>>

    /**
     * The address data is passed as map entries. The reply is the stored address as one
     * CollectionAddressBean.
     */
    @FormUrlEncoded
    @POST("/client/collect_address")
    fun collectAddress(@FieldMap params: Map<String, String>): Observable<ResultBean<CollectionAddressBean>>

    /**
     * Removes an address by its Int id, which is sent as a form field.
     */
    @FormUrlEncoded
    @POST("/client/remove_collect_address")
    fun removeCollectAddress(@Field("id") id: Int): Observable<ResultBean<Any>>


    /**
     * code is always sent, even when empty.
     */
    @FormUrlEncoded
    @POST("/coupon/exchange_by_code")
    fun exchangeCouponByCode(@Field("code") code: String): Observable<ResultBean<Any>>

    /**
     * Appends city_id after the fixed ct/ac query. The reply is an unwrapped BaseListBean.
     */
    @GET("/?ct=rent_operation_position&ac=list")
    fun listRentBanners(@Query("city_id") city_id: Int): Observable<BaseListBean<RentCarBannerBean>>

    /**
     * A POST to a fixed-query path, with the filters sent as form fields from the map.
     */
    @FormUrlEncoded
    @POST("/?ct=rent_car&ac=list")
    fun listRentCarCars(@FieldMap params: Map<String, String>):Observable<ResultBean<BaseListBean<RentCarInfoBean>>>

    /**
     * rent_car_id is appended after the fixed query of this GET.
     */
    @GET("/?ct=rent_car&ac=detail")
    fun getRentCarDetails(@Query("rent_car_id") rent_car_id: Int): Observable<ResultBean<RentCarDetailsInfoBean>>

    /**
     * A POST with no parameters and no form encoding, so the body is empty.
     */
    @POST("/?ct=rent_car&ac=index")
    fun getRentCarSelectData():Observable<ResultBean<RentCarSelectDataBean>>
    /**
     * Shares the rent_order controller query with createRentOrder and listRentOrders, but uses the
     * index action and passes rent_car_id.
     */
    @GET("/?ct=rent_order&ac=index")
    fun getRentCarDetailsInit(@Query("rent_car_id") rent_car_id: Int): Observable<ResultBean<RentCarDetailsInitInfoBean>>
    /**
     * The order fields come only from the map. The reply payload is untyped.
     */
    @FormUrlEncoded
    @POST("/?ct=rent_order&ac=create")
    fun createRentOrder(@FieldMap params: Map<String, String>): Observable<ResultBean<Any>>
    /**
     * Paged by page number, appended after the fixed query.
     */
    @GET("/?ct=rent_order&ac=list")
    fun listRentOrders(@Query("page") page: Int):Observable<ResultBean<BaseListBean<RentCarOrderListInfoBean>>>
    /**
     * The third parameter is named type in Kotlin but is sent as origin_type_id. order_id and
     * origin_type_id are left out when null, while car_type_id is always sent.
     */
    @FormUrlEncoded
    @POST("/user/get_member_card")
    fun getMemberCard(@Field("car_type_id") car_type_id: String,@Field("order_id") order_id: String?,@Field("origin_type_id") type: String?): Observable<ResultBean<MemberBean>>

    /**
     * code is always sent. The reply is the activated card as MemberBean.
     */
    @FormUrlEncoded
    @POST("/member_card/active")
    fun activeMemberCard(@Field("code") code: String): Observable<ResultBean<MemberBean>>

    /**
     * A form POST whose fields all come from the map. The reply is a list of CreditCardInfoBean.
     */
    @FormUrlEncoded
    @POST("/user/get_credit_card_list")
    fun getCreditCardList(@FieldMap params: Map<String, String>): Observable<ResultBean<MutableList<CreditCardInfoBean>>>

    /**
     * The fields that identify the card to unbind come from the map.
     */
    @FormUrlEncoded
    @POST("/user/unbind_credit_card")
    fun unbindCreditCard(@FieldMap params: Map<String, String>): Observable<ResultBean<Any>>

    /**
     * A POST with no parameters, so it carries an empty body.
     */
    @POST("/order/get_last_order_pay_type")
    fun getLastOrderPayType(): Observable<ResultBean<SupportPayBean>>

    /**
     * type defaults to 1, so a call with no argument posts type=1.
     */
    @FormUrlEncoded
    @POST("/order/get_support_pays")
    fun getSupportPays(@Field("type") type : Int=1): Observable<ResultBean<MutableList<SupportPayBean>>>
    /**
     * The Kotlin name id is sent under the key order_id.
     */
    @FormUrlEncoded
    @POST("/order/delete_order")
    fun deleteOrder(@Field("order_id") id : String): Observable<ResultBean<Any>>

    /**
     * All three Ints are always sent, so card_id goes out even when no card applies, for example
     * as 0.
     */
    @FormUrlEncoded
    @POST("/?ct=coupon_package&ac=pay")
    fun payCouponPackage(@Field("package_id") package_id : Int,@Field("pay_type") pay_type : Int,@Field("card_id") card_id :Int): Observable<ResultBean<PayBean>>
    /**
     * page and page_size are passed as Strings and sent unchanged after the fixed query.
     */
    @GET("/?ct=coupon_package&ac=orders")
    fun getCouponPackageOrders(@Query("page") page : String,@Query("page_size") page_size: String): Observable<ResultBean<BaseListBean<CouponRecordBean>>>

    /**
     * city_id is omitted when null. page and page_size are always present.
     */
    @GET("/?ct=coupon_package&ac=lists")
    fun getCouponPackageList(@Query("city_id") city_id : String?,@Query("page") page : String,@Query("page_size") page_size : String): Observable<ResultBean<BaseListBean<CouponPackageBean>>>

    /**
     * package_id is a required String appended after the fixed query.
     */
    @GET("/?ct=coupon_package&ac=detail")
    fun getCouponPackageDetail(@Query("package_id") package_id : String): Observable<ResultBean<CouponPackageBean>>


    /**
     * A POST with no parameters. The reply is parsed as LMSdkBean.
     */
    @POST("/user/get_auotpay_sdk_param")
    fun getAuotpaySdkParam(): Observable<ResultBean<LMSdkBean>>

    /**
     * A POST with an empty body to /user/auotpay_cancel, with an untyped reply.
     */
    @POST("/user/auotpay_cancel")
    fun auotpayCannel():Observable<ResultBean<Any>>

    /**
     * Despite its Kotlin name, this posts an empty body to /user/check_autopay_sign_status.
     */
    @POST("/user/check_autopay_sign_status")
    fun auotpaySuccess():Observable<ResultBean<Any>>

    /**
     * city_id is dropped from the URL when null.
     */
    @GET("/?ct=wallet&ac=index")
    fun getWallet(@Query("city_id") city_id: Int?): Observable<ResultBean<MyWalletModel>>

    @GET("/common/list_agreements")
    fun getListAgreements():Observable<ResultBean<MutableList<AgreementBean>>>

    /**
     * Unlike getBanners, this is a form POST that takes city_id as a String and returns a
     * ResultBean-wrapped collection.
     */
    @FormUrlEncoded
    @POST("/?ct=ad&ac=get_banners_v2")
    fun getBannersV2(@Field("city_id") city_id: String): Observable<ResultBean<MainBottomBannerV2CollectBean>>

    /**
     * A GET with no parameters and an untyped reply.
     */
    @GET("/coupon/xigang_share_success")
    fun confirmShareSuccess(): Observable<ResultBean<Any>>

    /**
     * Takes no arguments. The reply is parsed as SecondBean.
     */
    @GET("/common/get_second_data")
    fun getSecondData(): Observable<ResultBean<SecondBean>>

    /**
     * A POST to a fixed-query path, with paging and filter fields taken from the map.
     */
    @FormUrlEncoded
    @POST("/?ct=wallet&ac=get_user_wallet_log")
    fun getUserWalletLog(@FieldMap params: Map<String, String>): Observable<ResultBean<BaseListBean<UserWalletLogBean>>>
    /**
     * Both fields are always sent. The reply is a PayBean, the same type the order payment calls
     * return.
     */
    @FormUrlEncoded
    @POST("/?ct=wallet&ac=wallet_recharge")
    fun rechargeWallet(@Field("strategy_id") strategy_id: String,
                       @Field("pay_type") pay_type: String): Observable<ResultBean<PayBean>>

    /**
     * Same path, form encoding, map and reply type as login, so the two methods send identical
     * requests.
     */
    @FormUrlEncoded
    @POST("/user/login")
    fun loginAlt(@FieldMap params: Map<String, String>): Observable<ResultBean<UserBean>>

    /**
     * All three fields are non-null, so order_id is always sent, even when empty.
     */
    @FormUrlEncoded
    @POST("/user/add_share_log")
    fun addShareLog(@Field("key") key: String,
                    @Field("type") type: Int,
                    @Field("order_id") order_id: String): Observable<ResultBean<Any>>

    /**
     * Sends only push_token. The reply is a full UserBean.
     */
    @FormUrlEncoded
    @POST("/client/refresh_token")
    fun refreshToken(@Field("push_token") push_token: String): Observable<ResultBean<UserBean>>

    /**
     * city_id is omitted when null. The reply is a list of InterProvincialCitesBean.
     */
    @GET("/order/get_inter_provincial_destinations")
    fun getInterProvincialDestinations(@Query("city_id") city_id: Int?): Observable<ResultBean<MutableList<InterProvincialCitesBean>>>

    /**
     * Built from the query map like getRentalCars and parsed into the same RentalCarsBean list.
     */
    @GET("/order/get_inter_provincial_cars")
    fun getInterProvincialCars(@QueryMap params: Map<String, String>): Observable<ResultBean<MutableList<RentalCarsBean>>>

    /**
     * Under the /v2 prefix and takes no arguments.
     */
    @GET("/v2/wallet/enpMemberInfo")
    fun getEnpMemberInfo(): Observable<ResultBean<EnpMemberInfoBean>>

    /**
     * Both paging values are non-null Ints and always present.
     */
    @GET("/v2/wallet/enpMemberExpendList")
    fun getEnpMemberExpendList(@Query("page") page: Int,@Query("page_size") page_size: Int): Observable<ResultBean<EnpMemberExpendBean>>

    /**
     * Only order_id is sent. The fee is parsed into CancelOrderModel.
     */
    @FormUrlEncoded
    @POST("/order/get_cancel_order_fee")
    fun getCancelOrderFee(@Field("order_id") orderId: String): Observable<ResultBean<CancelOrderModel>>

    /**
     * All three fields are required and always sent.
     */
    @FormUrlEncoded
    @POST("/client/edit_phone")
    fun editPhone(@Field("phone_area_code") phone_area_code: String,
                  @Field("phone") phone: String,
                  @Field("sms_verify_code") sms_verify_code: String):Observable<ResultBean<Any>>

    /**
     * Sends order_id and parses the reply as the full OrderInfoBean.
     */
    @FormUrlEncoded
    @POST("/client/check_pay_status")
    fun checkPayStatus1(@Field("order_id") orderId: String):Observable<ResultBean<OrderInfoBean>>

    /**
     * order_ids is sent as a single string field, so the caller decides how several ids are
     * joined.
     */
    @FormUrlEncoded
    @POST("/?ct=order&ac=export")
    fun exportOrders(@Field("order_ids") order_ids: String,
                     @Field("mailbox") mailbox: String):Observable<ResultBean<Any>>

    /**
     * A POST with no parameters, so the body is empty.
     */
    @POST("/client/call_car_by_phone")
    fun callCarByPhone():Observable<ResultBean<Any>>

    /**
     * Paging and filter fields come from the map, posted to a fixed-query path.
     */
    @FormUrlEncoded
    @POST("/?ct=wallet&ac=get_cost_log")
    fun getCostLog( @FieldMap params: Map<String, String>):Observable<ResultBean<BaseListBean<UserCostLogBean>>>

    /**
     * All fields come from the map. The reply payload is untyped.
     */
    @FormUrlEncoded
    @POST("/v2/life/coupon/voidCoupon")
    fun voidCoupon(@FieldMap params: Map<String, String>):Observable<ResultBean<Any>>

    /**
     * is_drag defaults to 1. For example, getCityId(30.0, 120.0) requests
     * ?latitude=30.0&longitude=120.0&is_drag=1.
     */
    @GET("/map/get_city_id")
    fun getCityId(@Query("latitude") latitude: Double,
                  @Query("longitude") longitude: Double,
                  @Query("is_drag") is_drag: Int=1): Observable<ResultBean<CityIdBean>>

    /**
     * The map carries the fields for the new destination. The reply is a PriceModel quote.
     */
    @FormUrlEncoded
    @POST("/client/get_modify_end_address_expect_price")
    fun getModifyEndAddressPrice(@FieldMap params: Map<String, String>):Observable<ResultBean<PriceModel>>

    /**
     * The Int is sent as the form field package_order_id.
     */
    @FormUrlEncoded
    @POST("/coupon_package/get_order_status")
    fun getPackageOrderStatus(@Field("package_order_id") packageOrderId: Int):Observable<ResultBean<PopupMsgBean>>

    /**
     * The parameter is named packageOrderId but is sent as the query key order_id.
     */
    @GET("/wallet/get_order_status")
    fun getWalletOrderStatus(@Query("order_id") packageOrderId: String):Observable<ResultBean<PopupMsgBean>>

    /**
     * Returns CouponPackageBean, the same type as getCouponPackageDetail.
     */
    @GET("/?ct=coupon_package&ac=get_package_sale_status")
    fun getPackageSaleStatus(@Query("package_id") id: String): Observable<ResultBean<CouponPackageBean>>

    /**
     * Only order_id is sent. The reply is the resulting order.
     */
    @FormUrlEncoded
    @POST("/client/finish_order")
    fun finishOrder(@Field("order_id") order_id:String): Observable<ResultBean<OrderInfoBean>>

    /**
     * List filters and paging come from the map.
     */
    @FormUrlEncoded
    @POST("/broadcast/get_broad_list")
    fun getBroadList(@FieldMap params: Map<String, String>):Observable<ResultBean<BaseListBean<BroadBean>>>

    /**
     * The map selects the broadcast, and the reply is that broadcast.
     */
    @FormUrlEncoded
    @POST("/broadcast/read_broadcast")
    fun readBroadcast (@FieldMap params: Map<String, String>): Observable<ResultBean<BroadBean>>

    /**
     * The id is a String sent as a form field.
     */
    @FormUrlEncoded
    @POST("/broadcast/get_broad_detail")
    fun getBroadDetail(@Field("id") id: String): Observable<ResultBean<BroadBean>>

    /**
     * Sends only id. The reply payload is untyped.
     */
    @FormUrlEncoded
    @POST("/broadcast/click")
    fun clickBroadcast(@Field("id") id: String): Observable<ResultBean<Any>>

    /**
     * All fields come from the map. The reply is a DiscountDataBean.
     */
    @FormUrlEncoded
    @POST("/v2/life/coupon/receiveCoupon")
    fun receiveCoupon(@FieldMap params: Map<String, String>):Observable<ResultBean<DiscountDataBean>>

    /**
     * Built the same way as receiveCoupon, but at the ByOrderId path, so the map must carry the
     * order's fields.
     */
    @FormUrlEncoded
    @POST("/v2/life/coupon/receiveCouponByOrderId")
    fun receiveCouponByOrderId(@FieldMap params: Map<String, String>):Observable<ResultBean<DiscountDataBean>>

    /**
     * A form POST to a fixed-query path. ad_id is an Int that is always sent.
     */
    @FormUrlEncoded
    @POST("/?ct=coupon&ac=receive_coupon")
    fun receiveAdCoupon(@Field("ad_id") ad_id: Int): Observable<ResultBean<DiscountDataBean>>

    /**
     * A POST with no parameters, so the body is empty.
     */
    @POST("/v2/life/index/getSelectData")
    fun getSelectData(): Observable<ResultBean<SelectDataBean>>

    /**
     * A POST with an empty body. The reply is a list of SelectContentBean.
     */
    @POST("/v2/life/index/getMerchantCate")
    fun getMerchantCate(): Observable<ResultBean<MutableList<SelectContentBean>>>

    /**
     * Returns BaseNewListBean, not BaseListBean, inside ResultBean.
     */
    @FormUrlEncoded
    @POST("/v2/life/index/getMerchantList")
    fun getMerchantList(@FieldMap params: Map<String, String>): Observable<ResultBean<BaseNewListBean<ShopInfoBean>>>

    /**
     * Same list shape as getMerchantList, but with SearchFoundContentBean items.
     */
    @FormUrlEncoded
    @POST("/v2/life/index/getMerchantBySort")
    fun getMerchantBySort(@FieldMap params: Map<String, String>): Observable<ResultBean<BaseNewListBean<SearchFoundContentBean>>>

    /**
     * The reply is an unwrapped BaseListBean with no ResultBean envelope, unlike
     * getMerchantBySort.
     */
    @FormUrlEncoded
    @POST("/v2/life/index/getMerchantByName")
    fun getMerchantByName(@FieldMap params: Map<String, String>): Observable<BaseListBean<SearchFoundContentBean>>

    /**
     * All lookup fields come from the map. The reply is a single ShopInfoBean.
     */
    @FormUrlEncoded
    @POST("/v2/life/index/getMerchantDetail")
    fun getMerchantDetail(@FieldMap params: Map<String, String>): Observable<ResultBean<ShopInfoBean>>

    /**
     * Also returns an unwrapped BaseListBean.
     */
    @FormUrlEncoded
    @POST("/v2/life/index/getMerchantBranch")
    fun getMerchantBranch(@FieldMap params: Map<String, String>): Observable<BaseListBean<ShopInfoBean>>

    /**
     * The application fields are posted from the map. The reply payload is untyped.
     */
    @FormUrlEncoded
    @POST("/v2/life/index/getMerchantApply")
    fun getMerchantApply(@FieldMap params: Map<String, String>): Observable<ResultBean<Any>>

    /**
     * Returns BaseNewListBean of WelfareCouponBean inside ResultBean.
     */
    @FormUrlEncoded
    @POST("/v2/life/coupon/getUserMerchantCoupon")
    fun getUserMerchantCoupon(@FieldMap params: Map<String, String>): Observable<ResultBean<BaseNewListBean<WelfareCouponBean>>>

    /**
     * The map selects the coupon. The reply is a single WelfareCouponDetailsBean.
     */
    @FormUrlEncoded
    @POST("/v2/life/coupon/getUserMerchantCouponDetail")
    fun getUserMerchantCouponDetail(@FieldMap params: Map<String, String>): Observable<ResultBean<WelfareCouponDetailsBean>>

    /**
     * The delivery fields come from the map. The reply is the updated OrderInfoBean.
     */
    @FormUrlEncoded
    @POST("/order/update_delivery_info")
    fun updateDeliveryInfo(@FieldMap params: Map<String, String>): Observable<ResultBean<OrderInfoBean>>

    /**
     * A GET with no parameters. The reply is parsed as EnterpriseBean.
     */
    @GET("/user/get_enp_info")
    fun getEnpInfo(): Observable<ResultBean<EnterpriseBean>>
}
