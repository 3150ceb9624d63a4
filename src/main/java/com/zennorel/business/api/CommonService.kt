/*
 * Declares the HTTP endpoints as a Retrofit interface, each returning an RxJava Observable that
 * issues the request when subscribed. Most responses are wrapped in ResultBean, while
 * getVerifyCode and fetchUrl return the raw ResponseBody and the two language updates return
 * MultiLanguageModel directly. Methods marked FormUrlEncoded send their Field and FieldMap values
 * as a form body, Query values go into the URL, and Multipart methods send Part values as separate
 * body parts. Paths beginning with "/" resolve from the host root, while the others resolve
 * relative to the base URL's path.
 */
package com.zennorel.business.api

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.CommonSentenceBean
import com.zennorel.business.api.model.DirectionsBean
import com.zennorel.business.api.model.IdBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.api.model.TranBean
import com.zennorel.business.api.model.address.AddressCompleteBean
import com.zennorel.business.api.model.address.AddressDetailBean
import com.zennorel.business.api.model.sokcet.AckBean
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.ui.model.EmergencyContactModel
import com.zennorel.business.ui.model.EmergencyModel
import com.zennorel.business.ui.model.LogoutTxtModel
import com.zennorel.business.ui.model.MultiLanguageModel
import com.zennorel.business.ui.model.UserInfoModel
import com.zennorel.business.ui.model.VersionModel
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Some calls share a path: sendOnekeyAlarm and sendEmergencyAlarm post the same fields to
 * client/onkey_alarm, and reverseGeocode and reverseGeocodeByString query the same geocode path
 * with Double or String coordinates. A POST with no parameters, such as logout or checkVersion,
 * sends a request with no form fields. For postCrashLog, Retrofit leaves out a Field whose value
 * is null, so a null msg sends no msg field. The FieldMap and QueryMap maps for feedback, chat,
 * chat logs and lost items must hold no null keys or values, or Retrofit throws when building the
 * request. In uploadChunk, chunk and chunks (the chunk1 parameter) travel as parts next to the
 * file part, with guid sent on every chunk.
 */
interface CommonService {

    /**
     * 获取用户信息
     */
    @GET("user/get_userinfo")
    fun getUserInfo(): Observable<ResultBean<UserInfoModel>>

    /**
     * 登出账号
     */
    @POST("_ct/logout")
    fun logout(): Observable<ResultBean<Any>>

    /**
     * 获取注销说明文本
     */
    @POST("/?ct=user&ac=get_logout_txt")
    fun getLogoutText(): Observable<ResultBean<List<LogoutTxtModel>>>

    /**
     * 用户验证手机验证码
     */
    @GET("client/check_sms_code")
    fun checkSMSCode(
        @Query("phone_area_code") countryCode: String,
        @Query("phone") phone: String,
        @Query("sms_verify_code") code: String
    ): Observable<ResultBean<Any>>

    /**
     * 申请账号注销
     */
    @POST("/?ct=user&ac=apply_logout")
    fun applyLogout(): Observable<ResultBean<Any>>

    /**
     * 司机发送验证码
     */
    @GET("driver/send_sms_code")
    fun sendDriverSmsCode(
        @Query("phone_area_code") countryCode: String,
        @Query("phone") phone: String,
        @Query("img_verify_code") imgVerifyCode: String,
        @Query("page_from") pageFrom: String
    ): Observable<ResultBean<Any>>

    /**
     * 用户发送验证码
     */
    @GET("client/send_sms_code")
    fun sendClientSmsCode(
        @Query("phone_area_code") countryCode: String,
        @Query("phone") phone: String,
        @Query("img_verify_code") imgVerifyCode: String,
        @Query("page_from") pageFrom: String
    ): Observable<ResultBean<Any>>

    /**
     * 司机验证手机验证码
     */
    @GET("driver/check_sms_code")
    fun checkDriverSmsCode(
        @Query("phone_area_code") countryCode: String,
        @Query("phone") phone: String,
        @Query("sms_verify_code") code: String
    ): Observable<ResultBean<Any>>

    /**
     * 获取验证码
     */
    @GET("_ct/get_verify_code")
    fun getVerifyCode(@Query("account") account: String): Observable<ResponseBody>

    /**
     *修改密码
     */
    @FormUrlEncoded
    @POST("_ct/reset_pwd")
    fun resetPassword(
        @Field("old_pwd") password: String,
        @Field("new_pwd") password2: String,
    ): Observable<ResultBean<Any>>

    /**
     * 反馈
     */
    @FormUrlEncoded
    @POST("_ct/feedback")
    fun submitFeedback(
        @FieldMap map: Map<String, String>
    ): Observable<ResultBean<Any>>

    /**
     * 发送邮箱验证码
     */
    @FormUrlEncoded
    @POST("_ct/send_email_code")
    fun sendEmailCode(
        @Field("email") email: String,
        @Field("img_verify_code") imgVerifyCode: String
    ): Observable<ResultBean<Any>>

    /**
     * 检查邮箱是否注册过
     */
    @FormUrlEncoded
    @POST("_ct/check_email_exists")
    fun checkEmailExists(@Field("email") email: String): Observable<ResultBean<Any>>

    /**
     * 绑定邮箱
     */
    @FormUrlEncoded
    @POST("user/bind_email")
    fun bindEmail(
        @Field("email") email: String,
        @Field("email_verify_code") emailVerifyCode: String
    ): Observable<ResultBean<Any>>

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("_ct/modify_phone")
    fun modifyPhone(
        @Field("phone_area_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("sms_verify_code") code: String
    ): Observable<ResultBean<Any>>

    /**
     * 通过经纬度获取详情（字符串参数）
     */
    @GET("_ct/reverse_address_geocode")
    fun reverseGeocodeByString(
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String
    ): Observable<ResultBean<AddressDetailBean>>

    /**
     * 通过经纬度获取详情
     */
    @GET("_ct/reverse_address_geocode")
    fun reverseGeocode(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Observable<ResultBean<AddressDetailBean>>

    /**
     * 获取多语言文本
     */
    @GET("_ct/translate")
    fun translate(
        @Query("uuids") uuids: String
    ): Observable<ResultBean<List<TranBean>>>

    /**
     * 更改司机的语言
     */
    @FormUrlEncoded
    @POST("driver/update_lang")
    fun updateDriverLang(
        @Field("lang") lang: String
    ): Observable<MultiLanguageModel>

    /**
     * 更改用户的语言
     */
    @FormUrlEncoded
    @POST("client/update_lang")
    fun updateClientLang(
        @Field("lang") lang: String
    ): Observable<MultiLanguageModel>

    /**
     * 分片文件上传
     */
    @Multipart
    @POST("_ct/upload")
    fun uploadChunk(
        @Part("guid") guid: String,
        @Part("chunk") chunk: Int,
        @Part("chunks") chunk1: Int,
        @Part file: MultipartBody.Part
    ): Observable<ResultBean<UploadBean>>

    /**
     * 上传错误日志
     */
    @FormUrlEncoded
    @POST("_ct/post_crash_log")
    fun postCrashLog(
        @Field("msg") msg: String?
    ): Observable<ResultBean<Any>>

    /**
     * 修改手机号
     */
    @FormUrlEncoded
    @POST("_ct/edit_phone")
    fun editPhone(
        @Field("phone_area_code") countryCode: String,
        @Field("phone") phone: String,
        @Field("sms_verify_code") code: String
    ): Observable<ResultBean<Any>>

    /**
     * 获取路线
     */
    @GET("_ct/get_steps")
    fun getRouteSteps(
        @Query("order_id") order_id: String?,
        @Query("start_latitude") start_latitude: Double,
        @Query("start_longitude") start_longitude: Double,
        @Query("end_latitude") end_latitude: Double,
        @Query("end_longitude") end_longitude: Double,
        @Query("stop_points") stop_points: String?
    ): Observable<ResultBean<DirectionsBean>>


    /**
     * 更改头像
     */
    @FormUrlEncoded
    @POST("_ct/modify_avatar")
    fun modifyAvatar(
        @Field("avatar") head: String
    ): Observable<ResultBean<Any>>

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("_ct/modify_nickname")
    fun updateNickname(
        @Field("nickname") nickname: String
    ): Observable<ResultBean<Any>>

    /**
     * 修改用户编号
     */
    @FormUrlEncoded
    @POST("_ct/modify_member_code")
    fun updateMemberCode(
        @Field("member_code") memberCode: String
    ): Observable<ResultBean<Any>>

    /**
     * 检查手机号是否已注册
     */
    @GET("_ct/account_is_registered")
    fun checkPhoneRegistered(
        @Query("phone") phone: String,
        @Query("phone_area_code") phone_area_code: String
    ): Observable<ResultBean<Any>>

    /**
     * 请求地址自动补全
     */
    @GET("map/autocomplete_address")
    fun autocompleteAddress(
        @Query("keyword") keyword: String,
        @Query("city_id") city_id: Int,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("cur_latitude") cur_latitude: Double,
        @Query("cur_longitude") cur_longitude: Double,
        @Query("country_code") country_code: String
    ): Observable<ResultBean<List<AddressCompleteBean>>>

    /**
     * 查询获取地址详细信息
     */
    @GET("_ct/address_detail")
    fun getAddressDetail(
        @Query("place_id") place_id: String
    ): Observable<ResultBean<AddressDetailBean>>

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("_ct/bind_wechat")
    fun bindWeChat(
        @Field("wx_code") code: String
    ): Observable<ResultBean<Any>>

    /**
     * 一键报警
     */
    @FormUrlEncoded
    @POST("client/onkey_alarm")
    fun sendOnekeyAlarm(
        @Field("longitude") lng: Float,
        @Field("latitude") lat: Float,
        @Field("address") address: String,
        @Field("type") type: Int,
        @Field("order_id") order_id: String,
        @Field("city_id") city_id: Long
    ): Observable<ResultBean<Any>>

    /**
     * 获取紧急联系人
     */
    @GET("client/get_contacts")
    fun getContacts(): Observable<ResultBean<List<EmergencyModel>>>

    /**
     * 添加紧急联系人
     */
    @FormUrlEncoded
    @POST("client/add_contacts")
    fun addContact(
        @Field("name") name: String,
        @Field("phone_code") phone_code: String,
        @Field("phone") phone: String
    ): Observable<ResultBean<EmergencyContactModel>>

    /**
     * 更新紧急联系人
     */
    @FormUrlEncoded
    @POST("client/update_contacts")
    fun updateContact(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("phone_code") phone_code: String,
        @Field("phone") phone: String
    ): Observable<ResultBean<Any>>

    /**
     * 删除紧急联系人
     */
    @FormUrlEncoded
    @POST("client/del_contacts")
    fun deleteContact(
        @Field("id") id: Int
    ): Observable<ResultBean<Any>>

    /**
     *  获取常用语
     */
    @GET("_ct/get_common_sentence")
    fun getCommonSentences(): Observable<ResultBean<MutableList<CommonSentenceBean>>>

    /**
     *  添加常用语
     */
    @FormUrlEncoded
    @POST("_ct/add_common_sentence")
    fun addCommonSentence(@Field("content") content: String): Observable<ResultBean<IdBean>>

    /**
     *  删除常用语
     */
    @FormUrlEncoded
    @POST("_ct/del_common_sentence")
    fun deleteCommonSentence(@Field("id") id: Int): Observable<ResultBean<Any>>

    /**
     * 一键报警
     */
    @FormUrlEncoded
    @POST("client/onkey_alarm")
    fun sendEmergencyAlarm(
        @Field("longitude") lng: Float,
        @Field("latitude") lat: Float,
        @Field("address") address: String,
        @Field("type") type: Int,
        @Field("order_id") order_id: String,
        @Field("city_id") city_id: Long
    ): Observable<ResultBean<Any>>

    /**
     * 更新Push通道
     */
    @FormUrlEncoded
    @POST("_ct/update_push_token")
    fun updatePushToken(
        @Field("push_token") push_token: String
    ): Observable<ResultBean<Any>>

    /**
     * 检查更新
     */
    @POST("_ct/check_version")
    fun checkVersion(): Observable<ResultBean<VersionModel>>

    /**
     * 绑定三方
     */
    @FormUrlEncoded
    @POST("user/bind_third")
    fun bindThird(
        @Field("third_type") third_type: String,
        @Field("code") code: String
    ): Observable<ResultBean<Any>>

    /**
     * 取消三方绑定
     */
    @FormUrlEncoded
    @POST("user/unbind_third")
    fun unbindThirdParty(
        @Field("third_type") third_type: String
    ): Observable<ResultBean<Any>>

    /**
     * 检查图片验证码
     */
    @GET("_ct/check_img_code")
    fun checkImgCode(
        @Query("account") account: String,
        @Query("img_verify_code") img_verify_code: String
    ): Observable<ResultBean<Any>>

    /**
     * 聊天信息上报
     */
    @FormUrlEncoded
    @POST("im/chat")
    fun sendChatMessage(
        @FieldMap map: Map<String, String>
    ): Observable<ResultBean<AckBean>>

    /**
     * 获取聊天记录
     */
    @GET("_ct/get_chat_logs")
    fun getChatLogs(@QueryMap map: HashMap<String, String>): Observable<ResultBean<BaseListBean<ChatBean>>>

    /**
     * 提交丢失物品
     */
    @FormUrlEncoded
    @POST("user/lost_post")
    fun postLostItem(@FieldMap params: Map<String, String>): Observable<ResultBean<Any>>

    /**
     * 检查用户账号是否已注册
     */
    @GET("client/account_is_registered")
    fun checkAccountRegistered(@Query("account") account: String): Observable<ResultBean<Any>>

    /**
     * The url argument replaces the path: a full URL is used as it is and skips the base URL,
     * while a relative one resolves against it. The body comes back unparsed, and uploadFile below
     * uses the same Url rule for a multipart POST.
     */
    @GET
    fun fetchUrl(@Url url: String): Observable<ResponseBody>

    /**
     * 文件上传
     */
    @Multipart
    @POST
    fun uploadFile(
        @Url url: String,
        @Part file: MultipartBody.Part
    ): Observable<ResultBean<UploadBean>>
}
