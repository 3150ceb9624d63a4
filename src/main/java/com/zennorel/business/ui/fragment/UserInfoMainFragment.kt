/*
 * Runs a user profile screen with rows for avatar, nickname, member code, phone, email, quick
 * login and account removal. When the view is created it registers for EventBus events, wires the
 * click listeners and asks the presenter for user info. getUserInfoSuccess fills the rows and
 * keeps the model, phone and email that later clicks read. Edits made in other screens come back
 * through onActivityResult by request code, or through BindEmailEvent and WeChatAuthEvent on the
 * main thread. Subclasses supply the WeChat helper and the save, phone, email, quick-login and
 * logout actions.
 */
package com.zennorel.business.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.zennorel.business.R
import com.zennorel.business.event.WeChatAuthEvent
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.ui.NickNameActivity
import com.zennorel.business.ui.UserMemberCodeActivity
import com.zennorel.business.ui.contract.UserInfoContract
import com.zennorel.business.ui.contract.impl.UserInfoPresenterImpl
import com.zennorel.business.ui.event.BindEmailEvent
import com.zennorel.business.ui.event.UserInfoEvent
import com.zennorel.business.ui.model.ThirdsInfoModel
import com.zennorel.business.ui.model.UserInfoModel
import com.zennorel.business.util.WeChatHelper
import com.zennorel.business.view.OrderItemView
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.util.EventBusCompat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
abstract class UserInfoMainFragment : BaseMvpFragment<UserInfoContract.View, UserInfoContract.Presenter>(), UserInfoContract.View, View.OnClickListener {

    /**
     * Lazy, so the abstract getWeChatHelper is first called on use rather than while the base
     * class is being constructed.
     */
    private val mWeChatHelper by lazy { getWeChatHelper() }
    /**
     * Stays null until getUserInfoSuccess runs, so a quick-login click before then does nothing.
     */
    private var userInfoModel: UserInfoModel? = null
    override var mPresenter: UserInfoContract.Presenter = UserInfoPresenterImpl()


    /**
     * Each row is looked up once from the fragment's root view and then cached; it must not be
     * touched before onViewCreated, since a null view fails the cast.
     */
    private val ivAvatar by lazy { view?.findViewById<View>(R.id.iv_avatar) as ImageView }
    private val oiNickname by lazy { view?.findViewById<View>(R.id.oi_nickname) as OrderItemView }
    private val oiAccount by lazy { view?.findViewById<View>(R.id.oi_account) as OrderItemView }

    private val oiEmail by lazy { view?.findViewById<View>(R.id.oi_email) as OrderItemView }

    private val oiQuick by lazy { view?.findViewById<View>(R.id.oi_quick) as OrderItemView }
    private val logoutAccount by lazy { view?.findViewById<View>(R.id.logout_account) as OrderItemView }



    private val llAvatarLayout by lazy { view?.findViewById<View>(R.id.ll_avatar_layout) as View }


    private val oiPhone by lazy { view?.findViewById<View>(R.id.oi_phone) as OrderItemView }
    /**
     * Holds the area code and number joined with no separator and is passed to updatePhone on a
     * phone-row click; it stays empty until user info loads.
     */
    private var mPhone = ""
    /**
     * When WeChat is not installed, the user only sees a toast; otherwise the auth code arrives
     * later as a WeChatAuthEvent.
     */
    private fun bindWeChat() {
        if (mWeChatHelper.isWeChatInstalled()) {
            mWeChatHelper.sendAuthRequest()
        } else {
            ToastUtils.showShort(R.string.no_install_wechat)
        }
    }




    override fun bindWeChatSuccess(weCode: String, msg: String) {
        ToastUtils.showShort(msg)
    }





    override fun getLayoutResource(): Int {
        return R.layout.fragment_user_info
    }


    private fun getUserInfo() {
        mPresenter.getUserInfo()
    }

    override fun getUserInfoSuccess(model: UserInfoModel) {
        userInfoModel = model
        loadGlidUrl(model.avatar)
        oiNickname.infoText = model.nickname
        oiAccount.infoText = model.member_code
        // For area code 86 and phone 13800000000, the row shows "+86 13800000000" while mPhone
        // becomes "8613800000000".
        oiPhone.infoText = "+" + model.phone_area_code + " " + model.phone
        // area code followed by the number
        mPhone = model.phone_area_code + model.phone
        mEmail = model.email
        // Once a member code is bound, the row is locked with no arrow and no click handler, so
        // the code can only be chosen once.
        if (model.isBindMemberCode()) {
            oiAccount.setArrowShow(false)
            oiAccount.setOnClickListener(null)
        } else {
            oiAccount.setArrowShow(true)
            oiAccount.setOnClickListener(this)
        }
        setBindView(oiEmail, TextUtils.isEmpty(mEmail).not())
    }

    private fun loadGlidUrl(url: String) {
        url.loadImage(ivAvatar, R.drawable.ic_default_avatar)
    }


    /**
     * Both branches leave the row clickable with an arrow; the bound form shows mEmail, so mEmail
     * must be set before this is called.
     */
    private fun setBindView(item: OrderItemView, isBind: Boolean) {
        if (isBind) {
            item.setArrowShow(true)
            item.setInfoText("")
            item.setInfoText(mEmail)
            item.setOnClickListener(this)
        } else {
            item.setOnClickListener(this)
            item.setArrowShow(true)
            item.setSubInfoText(getString(R.string.had_no_bind))
        }
    }

    private fun setListener() {
        oiNickname.setOnClickListener(this)
        oiPhone.setOnClickListener(this)
        oiQuick.setOnClickListener(this)
        logoutAccount.setOnClickListener(this)
        // Clicks on the avatar row are throttled by throttleFirst with a 500 ms window, so a quick
        // double tap opens the local picture picker once rather than twice.
        RxView.clicks(llAvatarLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            openLocalPics(1, true)
        }, {
            it.printStackTrace()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("azhansy", "resultCode=" + resultCode + "  requestCode= " + requestCode)
        // Cancelled or failed results are ignored; each handled code reads its own string extra
        // and skips the update when that extra is missing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                293 -> {
                    val uri = data?.getStringExtra("update_user_name")
                    if (uri != null) {
                        // The new nickname is handed to the subclass to save and is also shown at
                        // once, without reloading user info.
                        saveNickname(uri)
                        oiNickname.infoText = uri
                    }
                }
                294 -> {
                    val uri = data?.getStringExtra("update_user_member")
                    if (uri != null) {
                        // Locks the account row the same way getUserInfoSuccess does for an
                        // already bound member code.
                        saveMemberCode(uri)
                        oiAccount.infoText = uri
                        oiAccount.setArrowShow(false)
                        oiAccount.setOnClickListener(null)
                    }
                }
                BIND_EMAIL_SUCCESS->{
                    val email = data?.getStringExtra(BIND_EMAIL_SUCCESS_CONTENT)
                    // Shows the email row in its bound form using the current mEmail, which
                    // BindEmailEvent keeps up to date.
                    setBindView(oiEmail, true)
                }
            }
        }
    }

    override fun updateNicknameSuccess(nickname: String, msg: String) {

    }

    /**
     * Posts UserInfoEvent after showing the new avatar, so other subscribers can refresh their
     * copy of the user.
     */
    override fun updateAvatarSuccess(avatar: String, msg: String) {
        ToastUtils.showShort(msg)
        avatar.loadImage(ivAvatar)
        UserInfoEvent.post()
    }

    override fun updateMemberCodeSuccess(memberCode: String, msg: String) {

    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.oi_nickname -> {
                NickNameActivity.start(activity!!, oiNickname.infoText)
            }
            R.id.oi_phone -> {
                updatePhone(mPhone)
            }
            R.id.oi_account -> {
                UserMemberCodeActivity.start(activity!!, oiAccount.infoText)
            }
            R.id.oi_email->gotoEmail()

            R.id.oi_quick -> {
                userInfoModel?.let {
                    gotoQuickLogin(it.thirds)
                }
            }
            R.id.logout_account->gotoLogoutAccount()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Does nothing by default; subclasses override it to open their email screen.
     */
    open  fun gotoEmail(){}

    open fun gotoLogoutAccount(){

    }

    /**
     * Registration comes first so that events arriving while the user info request is pending are
     * not missed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusCompat.register(this)
        activity?.setTitle(R.string.person_info)
        setListener()
        getUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so a destroyed view no longer receives
        // events.
        EventBusCompat.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWechat(event: WeChatAuthEvent) {
        activity?.run {
            runIfNetworkConnected {
                mPresenter.bindWeChat(event.code)
            }
        }
    }

    /**
     * Holds the last known email, set from user info or BindEmailEvent; an empty value means the
     * row shows the unbound placeholder.
     */
    var mEmail: String = ""
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWechat(event: BindEmailEvent) {
        // Clears the unbound placeholder before showing the newly bound email.
        oiEmail.setSubInfoText("")
        mEmail=event.email
        oiEmail.setInfoText(event.email)
    }


    abstract fun gotoQuickLogin(thirds: ArrayList<ThirdsInfoModel>)

    abstract fun saveNickname(name: String)
    abstract fun saveMemberCode(memberCode: String)

    abstract fun getWeChatHelper(): WeChatHelper
    abstract fun updatePhone(phone: String)

    companion object {
        // Request code checked in onActivityResult, paired with the extra key below.
        const val BIND_EMAIL_SUCCESS: Int = 1638
        const val BIND_EMAIL_SUCCESS_CONTENT: String = "bind_email_success_content"
    }

}
