/*
 * Drives the passenger home screen's left-side drawer menu: user identity, member card, enterprise
 * info, coupon hint, unread message badge and the entries that open other screens. It is an MVP
 * view whose presenter (HomeMenuImpl by default) is asked for menu, member card, enterprise and
 * second-menu data; results come back through the contract callbacks, which toggle and fill the
 * lazily found views. Cached data from ServiceCityManager and UserManeger decides visibility at
 * setup, and EventBus events plus a LiveData coupon count keep it current afterwards.
 * onViewCreated registers for events, builds the view, binds clicks and then starts loading, and
 * onDestroyView unregisters.
 */
package com.zennorel.passenger.ui.home.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer
import cn.jiguang.imui.view.CircleImageView
import com.zennorel.business.event.UpdatePhoneEvent
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.ui.event.UserInfoEvent
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.RedDotTextView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.boldKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.core.ext.setLeftMargin
import com.zennorel.core.ext.setRightMargin
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.collection.CollectionLocationActivity
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.contact.event.MessageReadEvent
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.InquiryActivity
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.MemberOpenActivity
import com.zennorel.passenger.ui.home.MyWalletActivity
import com.zennorel.passenger.ui.home.SecurityCenterActivity
import com.zennorel.passenger.ui.home.ShareWebActivity
import com.zennorel.passenger.ui.home.contract.HomeMenuContract
import com.zennorel.passenger.ui.home.impl.HomeMenuImpl
import com.zennorel.passenger.ui.home.model.EnterpriseBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.MemberOpenEvent
import com.zennorel.passenger.ui.home.model.SecondBean
import com.zennorel.passenger.ui.home.viewModel.LeftMenuLiveData
import com.zennorel.passenger.ui.order.AllOrderListActivity
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.passenger.ui.setting.PassengerSettingActivity
import com.zennorel.passenger.ui.setting.PassengerUserInfoActivity
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeLeftMenuFragment : BaseMvpFragment<HomeMenuContract.View, HomeMenuContract.Presenter>(),
    View.OnClickListener, HomeMenuContract.View  {

    /**
     * Last enterprise result from onQueryEnterpriseSuccess; null clears it, and it is passed
     * straight to onEnterpriseBeanChanged.
     */
    private var enterpriseBean: EnterpriseBean? = null
    /**
     * Each view below is looked up once, on first access, from the fragment's root view, so it
     * must not be touched before the view exists or the cast fails.
     */
    private val usernameText by lazy { view?.findViewById<View>(R.id.tv_username) as TextView }
    private val memberCodeText by lazy { view?.findViewById<View>(R.id.tv_member_code) as TextView }
    private val messageCountView by lazy { view?.findViewById<View>(R.id.tv_message_count) as RedDotTextView }
    private val avatarView by lazy { view?.findViewById<View>(R.id.iv_avatar) as CircleImageView }
    private val levelIcon by lazy { view?.findViewById<View>(R.id.iv_level) as ImageView }
    private val integralMallView by lazy { view?.findViewById<View>(R.id.tv_integral_mall) as View }
    private val invitePrizeView by lazy { view?.findViewById<View>(R.id.tv_invite_priz) as View }
    private val dailyCheckView by lazy { view?.findViewById<View>(R.id.tv_daily_check) as View }
    private val enterpriseUserView by lazy { view?.findViewById<View>(R.id.tv_enterprise_user) as View }
    private val enterpriseInfoLayout by lazy { view?.findViewById<View>(R.id.clt_enterprise_info) as View }
    private val enterpriseNameView by lazy { view?.findViewById<View>(R.id.tv_enterprise_name) as TextView }
    private val enterpriseDiscountView by lazy { view?.findViewById<View>(R.id.tv_enterprise_discount) as TextView }
    private val balanceView by lazy { view?.findViewById<View>(R.id.tv_balance) as TextView }
    private val signInView by lazy { view?.findViewById<View>(R.id.v_to_sign_in) as View }
    private val openMemberLayout by lazy { view?.findViewById<View>(R.id.llt_open_member) as View }
    private val memberOpenView by lazy { view?.findViewById<View>(R.id.rlt_member_open) as View }
    private val memberTitleView by lazy { view?.findViewById<View>(R.id.tv_member_title) as TextView }
    private val memberTypeView by lazy { view?.findViewById<View>(R.id.tv_member_type) as TextView }
    private val memberLevelText by lazy { view?.findViewById<View>(R.id.tv_member_level_text) as TextView }
    private val leftIconView by lazy { view?.findViewById<View>(R.id.iv_left_icon) as ImageView }
    private val expiredTimeView by lazy { view?.findViewById<View>(R.id.tv_member_expired_time) as TextView }
    private val lemaIcon by lazy { view?.findViewById<View>(R.id.iv_lema) as ImageView }
    private val rightArrowIcon by lazy { view?.findViewById<View>(R.id.iv_right_arrow) as ImageView }
    private val walletView by lazy { view?.findViewById<View>(R.id.tv_me_wallet) as TextView }
    private val discountHintView by lazy { view?.findViewById<View>(R.id.tv_discount_hint) as TextView }
    /**
     * Backing store for mPresenter, so the base class reads HomeMenuImpl unless a new presenter is
     * set.
     */
    private var menuPresenter: HomeMenuContract.Presenter = HomeMenuImpl()
    override var mPresenter: HomeMenuContract.Presenter
        get() = menuPresenter
        set(value) { menuPresenter = value }


    /**
     * Shows the coupon hint only for a positive count, prefixing the number to the localized text,
     * e.g. 3 gives "3" followed by the string; zero or a negative value hides the hint.
     */
    private fun onCouponCountChanged(fragment: HomeLeftMenuFragment, integer: Int) {
        if (integer > 0) {
            fragment.discountHintView.visible()
            fragment.discountHintView.text =
                integer.toString() + R.string.coupon_expiring_soon.getStringRes(fragment.context)
        } else {
            fragment.discountHintView.gone()
        }
    }

    /**
     * Asks the presenter for the second-level menu; used as the confirm action of the phone
     * booking dialog.
     */
    private fun requestMemberRefresh(fragment: HomeLeftMenuFragment) {
        fragment.mPresenter.loadSecondMenu()
    }

    // switchCode is a bit mask of the menu entries to show
    private fun applyPermissionVisibility(i: Int) {
        // Worked example: a mask of 80 is 64 + 16, so the integral mall and daily check entries
        // show and the invite entry is hidden.
        integralMallView.setVisible(hasFlag(i, 64))
        invitePrizeView.setVisible(hasFlag(i, 32))
        dailyCheckView.setVisible(hasFlag(i, 16))
    }

    /**
     * Restyles the member card for one level: the background, the title's left badge, the left
     * icon, the lema icon and the right-arrow icon, with one text color applied to all four card
     * texts.
     */
    private fun applyMemberTheme(
        @DrawableRes backgroundRes: Int,
        @DrawableRes badgeRes: Int,
        @DrawableRes arrowRes: Int,
        @DrawableRes lemaRes: Int,
        @DrawableRes lineRes: Int,
        @ColorInt textColor: Int
    ) {
        memberOpenView.setBackgroundResource(backgroundRes)
        memberTitleView.setLeftDrawableRes(badgeRes)
        memberTitleView.setTextColor(textColor)
        memberTypeView.setTextColor(textColor)
        memberLevelText.setTextColor(textColor)
        expiredTimeView.setTextColor(textColor)
        leftIconView.setImageResource(arrowRes)
        lemaIcon.setImageResource(lemaRes)
        rightArrowIcon.setImageResource(lineRes)
    }

    /**
     * Copies the unread count from ServiceCityManager into the red dot, writing only when it
     * differs; with no count bean the badge keeps its current value.
     */
    private fun updateMessageCount() {
        val bean = ServiceCityManager.instanceLazy.msgCount
        if (bean != null) {
            val count = bean.getCount()
            if (count != messageCountView.count) {
                messageCountView.setCount(count)
            }
        }
    }

    /**
     * A null bean clears all three enterprise texts instead of leaving old values.
     */
    private fun onEnterpriseBeanChanged(bean: EnterpriseBean?) {
        enterpriseNameView.text = bean?.enp_name
        enterpriseDiscountView.text = bean?.discount_text
        balanceView.text = bean?.balance_text
    }

    /**
     * Fills and styles the member card for a non-null bean; a level other than 1, 2 or 3 sets the
     * texts and margins but keeps whatever theme the card already had.
     */
    private fun showMemberCard(bean: MemberBean?) {
        if (bean != null) {
            // Margins are 30, 30 and 17 in dimension units, converted to pixels for the current
            // screen.
            memberOpenView.setLeftMargin(intDimenToPx(30))
            memberOpenView.setRightMargin(intDimenToPx(30))
            memberOpenView.setBottomMargin(intDimenToPx(17))
            // Part of the name matching bold_text is rendered in bold.
            memberTitleView.text = bean.name.boldKeyword(bean.bold_text)
            memberTypeView.text = bean.type_text
            expiredTimeView.text = bean.display_expired_time
            when (bean.level) {
                1 -> applyMemberTheme(R.drawable.ic_me_member_ly_bg, R.drawable.ic_ly_badge, R.drawable.ic_ly_right_arrow, R.drawable.ic_ly_lema, R.drawable.ic_ly_line, getColorCompat(R.color.color_e3e5ff))
                2 -> applyMemberTheme(R.drawable.ic_me_member_my_bg, R.drawable.ic_my_badge, R.drawable.ic_my_right_arrow, R.drawable.ic_my_lema, R.drawable.ic_my_line, getColorCompat(R.color.color_61627a))
                3 -> applyMemberTheme(R.drawable.ic_me_member_cy_bg, R.drawable.ic_cy_badge, R.drawable.ic_cy_right_arrow, R.drawable.ic_cy_lema, R.drawable.ic_cy_line, getColorCompat(R.color.color_78391c))
            }
        }
    }

    /**
     * True only when index data, its h5app_urls and a non-empty member_card_intro all exist;
     * decides whether the open-member prompt may appear.
     */
    private fun hasMemberCardIntro(): Boolean {
        val bean = ServiceCityManager.instanceLazy.indexData
        return !TextUtils.isEmpty(bean?.h5app_urls?.member_card_intro)
    }


    @SuppressLint("SetTextI18n")
    private fun refreshUserInfo() {
        // With no logged-in account nothing on the header changes.
        val account = UserManeger.instance.account
        if (account != null) {
            account.avatar.loadImage(avatarView, R.drawable.icon_default_man)
            memberCodeText.text = "+${account.code} ${account.phone}"
            // The level icon is always hidden here.
            levelIcon.gone()
            usernameText.text = account.account
            // The enterprise entry follows the stored flag, where 1 means enterprise member;
            // onQueryEnterpriseSuccess may later change it.
            enterpriseUserView.setVisible(account.is_enp_member == 1)
        }
    }

    /**
     * Menu data is always requested, while enterprise data is only fetched for accounts already
     * flagged with is_enp_member 1.
     */
    private fun initData() {
        mPresenter.loadMenuData()
        val account = UserManeger.instance.account
        if (account != null && account.is_enp_member == 1) {
            mPresenter.loadEnterprise()
        }
    }

    /**
     * Sets up everything that can be shown from cached data before any request returns.
     */
    private fun initView() {
        refreshUserInfo()
        val bean = ServiceCityManager.instanceLazy.indexData
        // Without index data the permission-controlled entries keep their layout visibility.
        if (bean != null) {
            applyPermissionVisibility(bean.switchCode)
        }
        memberCodeText.text = "${UserManeger.instance.account?.code} ${UserManeger.instance.account?.phone}"
        if (!hasMemberCardIntro()) {
            openMemberLayout.gone()
        }
        updateWalletVisibility()
        updateMessageCount()
        // Bound to viewLifecycleOwner, so the coupon observer is removed when the view is
        // destroyed and added again with a new view.
        LeftMenuLiveData.menuLiveData.observe(viewLifecycleOwner, Observer { integer -> onCouponCountChanged(this@HomeLeftMenuFragment, integer) })
    }

    override fun getLayoutResource(): Int {
        return R.layout.home_left_menu_fragment_layout
    }


    /**
     * Public entry for the host to refresh the member card; the result arrives in
     * getMemberCardSuccess or showMemberCardError.
     */
    fun reloadMemberCard() {
        mPresenter.getMemberCard()
    }


    /**
     * A member card with a non-empty name replaces the open-member prompt; otherwise the card is
     * hidden and the prompt shows only when an intro link exists.
     */
    override fun getMemberCardSuccess(bean: MemberBean?) {
        if (bean != null && !TextUtils.isEmpty(bean.name)) {
            openMemberLayout.gone()
            memberOpenView.visible()
            showMemberCard(bean)
        } else {
            openMemberLayout.setVisible(hasMemberCardIntro())
            memberOpenView.gone()
        }
    }




    /**
     * Public so the host can re-check after index data changes; the wallet entry shows only when
     * is_show_wallet_v2 equals 1.
     */
    fun updateWalletVisibility() {
        val bean = ServiceCityManager.instanceLazy.indexData
        walletView.setVisible(bean != null && bean.is_show_wallet_v2 == 1)
    }


    /**
     * Shows the presenter's error text in a dialog titled with the common prompt string;
     * showMenuError does the same.
     */
    override fun showMemberCardError(msg: String) {
        CommonDialog.showMessageDialog(activity, getString(R.string.common_warm_prompt), msg)
    }


    /**
     * The sign-in marker shows when today_is_signed is 0; any other value hides it.
     */
    override fun onQuerySecondMenuSuccess(bean: SecondBean) {
        signInView.setVisible(bean.today_is_signed == 0)
    }

    override fun onQueryEnterpriseSuccess(bean: EnterpriseBean?) {
        // A non-null response marks the account as an enterprise member and persists it once; the
        // entry is shown and enabled only when bean is non-null.
        enterpriseBean = bean
        enterpriseUserView.isEnabled = bean != null
        enterpriseUserView.setVisible(bean != null)
        val account = UserManeger.instance.account
        if (bean != null && account != null && account.is_enp_member != 1) {
            account.is_enp_member = 1
            account.save()
        }
        onEnterpriseBeanChanged(enterpriseBean)
    }

    override fun showMenuError(msg: String) {
        CommonDialog.showMessageDialog(activity, getString(R.string.common_warm_prompt), msg)
    }


    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                R.id.rlt_member_open, R.id.llt_open_member -> MemberOpenActivity.start(requireActivity())
                R.id.iv_avatar -> PassengerUserInfoActivity.launch(requireActivity())
                // The menu icon acts on whichever host holds the drawer: MainActivity and
                // WaitDispatchActivity close it, InquiryActivity opens its drawer from the left,
                // and any other host does nothing.
                R.id.iv_menu -> {
                    val activity = requireActivity()
                    if (activity is MainActivity) {
                        activity.closeLeftMenu()
                    } else if (activity is WaitDispatchActivity) {
                        activity.closeDrawer()
                    } else if (activity is InquiryActivity) {
                        activity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawerLayout_inquiry).openDrawer(android.view.Gravity.LEFT)
                    }
                }
                R.id.iv_enterprise_close -> enterpriseInfoLayout.gone()
                R.id.rlt_discount_coupon -> DiscountCouponActivity.startWithExchangeCode(requireActivity())
                R.id.rlt_message_center -> NoticeMainActivity.start(requireActivity())
                R.id.tv_all_order -> AllOrderListActivity.start(requireActivity())
                R.id.tv_me_collection -> CollectionLocationActivity.launch(requireActivity())
                // The three web entries below need index data and its h5app_urls; if either is
                // missing the click does nothing. Each passes its own link and type value to
                // ShareWebActivity.
                R.id.tv_daily_check -> {
                    val bean = ServiceCityManager.instanceLazy.indexData
                    if (bean != null) {
                        val h5app_urls = bean.h5app_urls
                        if (h5app_urls != null) {
                            ShareWebActivity.start(requireActivity(), h5app_urls.day_sign, type = 2)
                        }
                    }
                }
                R.id.tv_integral_mall -> {
                    val bean = ServiceCityManager.instanceLazy.indexData
                    if (bean != null) {
                        val h5app_urls = bean.h5app_urls
                        if (h5app_urls != null) {
                            ShareWebActivity.start(requireActivity(), h5app_urls.score_mall, type = 0)
                        }
                    }
                }
                R.id.tv_invite_priz -> {
                    val bean = ServiceCityManager.instanceLazy.indexData
                    if (bean != null) {
                        val h5app_urls = bean.h5app_urls
                        if (h5app_urls != null) {
                            ShareWebActivity.start(requireActivity(), h5app_urls.invite, type = 1)
                        }
                    }
                }
                R.id.tv_me_wallet -> MyWalletActivity.start(requireActivity())
                R.id.tv_security_center -> SecurityCenterActivity.start(requireActivity())
                R.id.tv_service -> CustomerServiceActivity.start(requireActivity())
                R.id.tv_setting -> PassengerSettingActivity.launch(requireActivity())
                // The confirm callback books by phone: loadSecondMenu sends callCarByPhone and
                // shows the server's message.
                R.id.tv_subscribe_by_phone -> CommonDialog.showCustomDialog(requireActivity(), getString(R.string.home_side_tv_reserve_text), getString(R.string.dialog_subscribe_order_title), getString(R.string.dialog_subscribe_order_confirm), getString(R.string.dialog_subscribe_order_cancel), false) { requestMemberRefresh(this@HomeLeftMenuFragment) }
            }
        }
        // Analytics tracking runs after dispatch for every click, including a null view.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Pairs with the register call in onViewCreated, so subscribers only run while the lazily
     * found views belong to a live view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusCompat.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemberOpenEvent(event: MemberOpenEvent) {
        mPresenter.loadMenuData()
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    fun onMessageReadEvent(event: MessageReadEvent) {
        updateMessageCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePhoneEvent(event: UpdatePhoneEvent) {
        memberCodeText.text = "+${event.phone}"
        val account = UserManeger.instance.account
        if (account != null) {
            account.phone = event.telephone
            account.code = event.code
            account.save()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(event: UserInfoEvent) {
        refreshUserInfo()
    }

    /**
     * Order matters: events are registered first, views are filled from cache, clicks are bound,
     * and only then are requests started so their callbacks find a prepared view.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        EventBusCompat.register(this)
        initView()
        bindClickListeners(view)
        initData()
    }


    /**
     * All bound views share onClick, except the enterprise entry.
     */
    private fun bindClickListeners(view: View) {
        view.findViewById<View>(R.id.tv_all_order).setOnClickListener(this)
        view.findViewById<View>(R.id.rlt_message_center).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_subscribe_by_phone).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_setting).setOnClickListener(this)
        view.findViewById<View>(R.id.iv_avatar).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_security_center).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_me_collection).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_integral_mall).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_invite_priz).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_daily_check).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_service).setOnClickListener(this)
        view.findViewById<View>(R.id.rlt_discount_coupon).setOnClickListener(this)
        view.findViewById<View>(R.id.iv_menu).setOnClickListener(this)
        view.findViewById<View>(R.id.iv_enterprise_close).setOnClickListener(this)
        openMemberLayout.setOnClickListener(this)
        memberOpenView.setOnClickListener(this)
        walletView.setOnClickListener(this)
        // Throttled so only the first click in each 500 ms window opens the enterprise info panel;
        // the close button in onClick hides it again.
        RxView.clicks(enterpriseUserView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { enterpriseInfoLayout.visible() }
    }

    /**
     * Reloads the member card and, for any logged-in account, enterprise data, without the
     * is_enp_member check that initData applies.
     */
    fun refreshMemberData() {
        reloadMemberCard()
        if (UserManeger.instance.account != null) {
            mPresenter.loadEnterprise()
        }
    }

    /**
     * Hides the enterprise entry and its info panel; other header data is left as it was.
     */
    override fun onLogout() {
        enterpriseUserView.gone()
        enterpriseInfoLayout.gone()
    }

    companion object {
        /**
         * True only when every bit of i2 is set in i: 80 and 64 gives 64, so true; 80 and 32 gives
         * 0, so false. An i2 of 0 is always true.
         */
        fun hasFlag(i: Int, i2: Int): Boolean {
            return (i and i2) == i2
        }
    }
}
