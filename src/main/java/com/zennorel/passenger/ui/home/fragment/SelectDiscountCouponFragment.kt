/*
 * Shows the current order's discount coupons in a bottom dialog, with an optional member card
 * above them. The user can pick a coupon or the member card, redeem a promo code, or switch to
 * coupons that can't be used. On view creation, initView wires the views and listeners, then
 * initData starts a refresh. That refresh reaches onRefresh, which asks the presenter for page 1;
 * the reply lands in onQueryCouponHeadSuccess, which replaces the list. Later pages go through
 * onLoadMoreRequested and onLoadMoreDiscountCouponSuccess, which share pageIndex, methodType and
 * orderInfo, and choices are reported through the listener given to newInstance.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.ext.configure
import com.zennorel.business.mvp.BaseMvpBottomDialogFragment
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.business.view.SimpleNoMoreView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.invisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.boldKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getFormattedStringWithArg
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.CouponPackageActivity
import com.zennorel.passenger.ui.home.adapter.DiscountCouponAdapter
import com.zennorel.passenger.ui.home.contract.DiscountCouponContract
import com.zennorel.passenger.ui.home.impl.DiscountCouponImpl
import com.zennorel.passenger.ui.home.model.CouponHeadModel
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view, as the pull-to-refresh listener and as the adapter's load-more
 * listener, so the list's scroll and refresh events call straight into this class.
 */
class SelectDiscountCouponFragment : BaseMvpBottomDialogFragment<DiscountCouponContract.View, DiscountCouponContract.Presenter>(),
    DiscountCouponContract.View, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    companion object {
        /**
         * The listener is kept as a field on the instance, not in the arguments Bundle; the other
         * values go into the Bundle under the keys that the lazy properties below read back.
         */
        fun newInstance(
            typeId: Int = 0,
            selectId: Int = 0,
            discount_price: String,
            charter_use_type: String = "",
            listener: OnDiscountCounponSelectListener
        ): SelectDiscountCouponFragment {
            val fragment = SelectDiscountCouponFragment()
            fragment.setOnDiscountSelectListener(listener)
            val args = Bundle().apply {
                putInt("type_id", typeId)
                putInt("select_id", selectId)
                putString("discount_price", discount_price)
                putString("charter_use_type", charter_use_type)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The dialog width is the value 468 converted to pixels by intDimenToPx.
     */
    override fun getDialogWidth(): Int = 468.intDimenToPx()

    /**
     * The next page to request: onRefresh and loadUnavailableCoupons set it to 1,
     * onQueryCouponHeadSuccess sets it to 2, and each successful load-more adds 1.
     */
    private var pageIndex = 1
    /**
     * Read from OrderManager in initData; every presenter call below reads order id, city, use
     * types and driver data from it.
     */
    private var orderInfo: OrderInfoBean? = null
    private var selectListener: OnDiscountCounponSelectListener? = null
    override fun getMPresenter(): DiscountCouponContract.Presenter = presenter
    private var memberCardView: View? = null
    private var memberCardLayout: ConstraintLayout? = null
    private var memberNameText: TextView? = null
    private var memberCarTypeText: TextView? = null
    private var memberFreeCountText: TextView? = null
    private var memberExtraText: TextView? = null
    private var memberArrowImage: ImageView? = null
    private var memberExpiredTimeText: TextView? = null
    private var memberTypeText: TextView? = null
    private var memberUseNowText: TextView? = null
    private var memberDividerImage: ImageView? = null
    private var memberPromptView: View? = null
    override fun getLayoutResource(): Int = R.layout.fragment_select_discount_coupon

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private var presenter: DiscountCouponContract.Presenter = DiscountCouponImpl()

    /**
     * These lazy lookups cast the found view, so they must first be touched after the view exists;
     * initView, run from onViewCreated, is the first to touch them.
     */
    private val loadDataLayout by lazy { view?.findViewById<View>(R.id.load_data_layout) as LoadDataLayout }
    private val refreshLayout by lazy { view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout }
    private val mRecyclerView by lazy { view?.findViewById<View>(R.id.recycler_view) as RecyclerView }

    /**
     * Either "unused" or "unavailable"; it is passed to the presenter and stamped onto appended
     * coupons as their filter.
     */
    private var methodType = "unused"
    private val selectable = true
    private val typeId by lazy { arguments?.getInt("type_id") ?: 0 }
    /**
     * Built on first access with the methodType of that moment, which is "unused" because initView
     * touches it before any switch.
     */
    private val adapter by lazy { DiscountCouponAdapter(selectable, methodType, getSelectIdValue()) }
    private val selectId by lazy { arguments?.getInt("select_id", 0) ?: 0 }
    private fun getSelectIdValue() = selectId

    private val discountPrice by lazy { arguments?.getString("discount_price", "") ?: "" }
    private val charterUseType by lazy { arguments?.getString("charter_use_type") ?: "" }
    /**
     * Inflated once and reused both as the adapter's empty view and as the host of the two
     * empty-state buttons.
     */
    private val emptyLayout by lazy { R.layout.layout_coupon_empty_dialog.inflateLayout(requireActivity()) }
    /**
     * A status change of the current order closes this dialog, because the coupon list was fetched
     * for the order's previous status. The holder is registered in initView and removed in
     * onDestroy.
     */
    private val orderHolder: OrderManager.OrderHolder = object : OrderManager.OrderHolder {
        override fun onOrderStatusChanged(order: OrderInfoBean) {
            dismiss()
        }
    }

    private fun initView() {
        // The promo code button reads the input field and asks the presenter to redeem the code.
        requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener{onApplyPromoCodeClicked()}
        view?.findViewById<View>(R.id.view)?.gone()
        view?.findViewById<View>(R.id.iv_dismiss)?.let {
            // throttleFirst lets only the first click in any 500 ms pass, so a double tap can't
            // dismiss twice.
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                dismiss()
            }
        }
        mRecyclerView.setLinearLayoutWithDivider(context)
        adapter.setLoadMoreView(SimpleNoMoreView())
        adapter.bindToRecyclerView(mRecyclerView)
        // Scrolling to the list's end now calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView)
        refreshLayout.setOnRefreshListener(this)
        adapter.setOnItemChildClickListener { _, view, position ->onCouponChildClicked(view, position)}
        loadDataLayout.setOnReloadListener { _, _ ->onEmptyRetry()}
        // Opens the coupon package screen from the empty state and records the click.
        RxView.clicks(emptyLayout.findViewById<View>(R.id.tv_go_get_coupon)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            SensorsDataAPI.sharedInstance().track("getCouponClick")
            CouponPackageActivity.start(mContext)
        }
        // Switches the list to unavailable coupons, which appear through the load-more path.
        RxView.clicks(emptyLayout.findViewById<View>(R.id.tv_no_use_coupon)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            SensorsDataAPI.sharedInstance().track("viewUnavailableCouponClick")
            loadUnavailableCoupons()
        }
        adapter.configure()
        // Paired with removeOrderHolder in onDestroy, so the holder does not outlive the dialog.
        OrderManager.instance.addOrderHolder(orderHolder)
        // Clears the dialog's dismiss and cancel listeners; any exception is printed and ignored.
        try {
            dialog?.setOnDismissListener(null)
            dialog?.setOnCancelListener(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initData() {
        // autoRefresh drives the refresh layout, which calls onRefresh to fetch page 1.
        refreshLayout.autoRefresh(0)
        orderInfo = OrderManager.instance.order
    }

    private fun onEmptyRetry() {
        // Sets the load layout to status 11, then restarts loading through initData.
        loadDataLayout.setStatus(11)
        initData()
    }

    private fun onCouponChildClicked(
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.ll_root -> {
                adapter.getItem(position)?.apply {
                    SensorsManager.trackVoucherSelect(this)
                    // A use_type 2 coupon is refused when the order has stop points, and the
                    // dialog stays open.
                    if (use_type == 2 && OrderManager.instance.order.hasStopPoint()) {
                        ToastUtils.showShort(R.string.coupon_is_not_multiple_destination)
                        return
                    }
                    // Items stamped "unavailable" by loadUnavailableCoupons ignore the tap. Any
                    // other item is passed to the listener and the dialog closes when isCanUse
                    // holds; otherwise its status_text is shown as a toast.
                    if (TextUtils.isEmpty(filter) || !TextUtils.equals("unavailable", filter)) {
                        if (isCanUse) {
                            selectListener?.onCouponSelected(this)
                            dismiss()
                        } else ToastUtils.showShort(status_text)
                    }
                }
            }

            R.id.tv_usable_car -> {
                adapter.getItem(position)?.apply {
                    // Only coupons the adapter marks unavailable are tracked, with a fixed label
                    // plus the coupon's id and name.
                    if (adapter.isUnavailable(this)) {
                        SensorsManager.trackVoucherUnavailableClick("出行券", id.toString(), name)
                    }
                    // Toggling isExpanded and redrawing only this row expands or collapses its
                    // usable-car details.
                    isExpanded = !isExpanded
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }


    override fun onQueryDiscountCouponSuccess(bean: BaseListBean<DiscountCouponBean>) {
    }

    /**
     * Handles the first page: the member card header is rebuilt, the refresh spinner stops, and
     * the next load-more will ask for page 2.
     */
    override fun onQueryCouponHeadSuccess(model: CouponHeadModel) {
        bindMemberCard(model.memberCard)
        refreshLayout.finishRefresh(0)
        pageIndex = 2
        // The empty view is attached only when there are no coupons and no member card, and only
        // once, because emptyViewCount is then 1; that keeps the click subscription from being
        // added again on later refreshes.
        if (model.couponList.data.isEmpty() && model.memberCard == null && adapter.emptyViewCount == 0) {
            adapter.setEmptyView(emptyLayout)
            RxView.clicks(emptyLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                            initData()
                        }
        }
        // setNewData replaces the whole list, dropping any unavailable coupons appended earlier.
        adapter.setNewData(model.couponList.data)
        // With no next page, load-more is ended at once, so scrolling will not request page 2.
        if (!model.couponList.hasNext()) adapter.loadMoreEnd()
    }

    override fun onQueryCouponFail() {
        // Marks the adapter's load-more as failed.
        adapter.loadMoreFail()
    }

    /**
     * Resets to the usable list and page 1 before asking the presenter; the origin type comes from
     * the order's first driver entry, or is empty when there is no driver data.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        methodType = "unused"
        pageIndex = 1
        val cityId = orderInfo?.city_id
        // The named arguments carry order fields as listed here, for example startTime gets the
        // order's use_type and endTime its city_id.
        presenter.refreshDiscountCouponList(
            methodType,
            orderInfo?.order_id,
            orderInfo?.driver_data?.get(0)?.origin_type_id?.toString() ?: "",
            typeId,
            pageIndex,
            discountPrice,
            isFirst = true,
            startTime = orderInfo?.use_type,
            endDate = charterUseType,
            endTime = orderInfo?.city_id,
            minAmount = orderInfo?.intercityHailingUseType
        )
    }

    override fun onLoadMoreRequested() {
        // Asks for page pageIndex in the current methodType, so paging continues in whichever mode
        // is active.
        presenter.loadmoreDiscountCouponList(
            methodType,
            orderInfo?.order_id,
            orderInfo?.driver_data?.get(0)?.origin_type_id?.toString() ?: "",
            typeId,
            pageIndex,
            discountPrice,
            startTime = orderInfo?.use_type,
            endDate = charterUseType,
            endTime = orderInfo?.city_id,
            minAmount = orderInfo?.intercityHailingUseType,
            isFirst = true
        )
    }

    override fun onLoadMoreDiscountCouponSuccess(bean: BaseListBean<DiscountCouponBean>) {
        // Success moves to the next page before the items are appended.
        pageIndex++
        bean.data.run {
            forEach {
                // Stamping the filter on each item is what makes onCouponChildClicked ignore taps
                // on unavailable coupons.
                it.filter = methodType
            }
            adapter.addData(this)
        }

        // hasNext decides between allowing another load-more and showing the no-more footer.
        if (bean.hasNext()) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    fun setOnDiscountSelectListener(listener: OnDiscountCounponSelectListener) {
        this.selectListener = listener
    }

    /**
     * This resets to page 1 in "unavailable" mode. It goes through loadmoreDiscountCouponList, so
     * the results arrive in onLoadMoreDiscountCouponSuccess and are appended with addData rather
     * than replacing the list.
     */
    fun loadUnavailableCoupons() {
        pageIndex = 1
        methodType = "unavailable"
        presenter.loadmoreDiscountCouponList(
            methodType,
            orderInfo?.order_id,
            orderInfo?.driver_data?.get(0)?.origin_type_id?.toString() ?: "",
            typeId,
            pageIndex,
            discountPrice,
            isFirst = true,
            startTime = orderInfo?.use_type,
            endDate = charterUseType,
            endTime = orderInfo?.city_id,
            minAmount = orderInfo?.intercityHailingUseType
        )
    }

    /**
     * onSelectCancelled is called when a promo code exchange fails; the other two are called just
     * before the dialog closes on a choice.
     */
    interface OnDiscountCounponSelectListener {
        fun onSelectCancelled()
        fun onCouponSelected(coupon: DiscountCouponBean)
        fun onMemberCardSelected(memberCard: MemberBean)
    }

    /**
     * Rebuilds the member card header from scratch on each call. Any current header is removed
     * first, so a null card after a refresh leaves no stale card behind; otherwise a new view is
     * inflated and all member fields are pointed at it before themes and text are applied.
     */
    private fun bindMemberCard(memberBean: MemberBean?) {
        if (adapter.headerLayout != null) {
            adapter.removeHeaderView(memberCardView)
        }
        if (memberBean == null) return

        memberCardView = LayoutInflater.from(mContext).inflate(R.layout.view_member_card, null)
        memberCardLayout = memberCardView?.findViewById(R.id.layout_member_card)
        memberNameText = memberCardView?.findViewById(R.id.tv_name)
        memberCarTypeText = memberCardView?.findViewById(R.id.tv_car_type)
        memberFreeCountText = memberCardView?.findViewById(R.id.tv_inform)
        memberExtraText = memberCardView?.findViewById(R.id.tv_extra)
        memberArrowImage = memberCardView?.findViewById(R.id.iv_arrow_right)
        memberExpiredTimeText = memberCardView?.findViewById(R.id.tv_ex_ti)
        memberTypeText = memberCardView?.findViewById(R.id.tv_type)
        memberUseNowText = memberCardView?.findViewById(R.id.tv_use_now)
        memberDividerImage = memberCardView?.findViewById(R.id.iv_line)
        memberPromptView = memberCardView?.findViewById(R.id.tv_member_prompt)

        memberCardLayout?.visible()
        memberNameText?.text = memberBean.name.boldKeyword(memberBean.bold_text)
        memberCarTypeText?.text = memberBean.usable_car_type_name
        memberExpiredTimeText?.text = memberBean.display_expired_time
        memberTypeText?.text = memberBean.type_text
        // Fills the free-count text with surplus_free_count and bolds that number inside it.
        memberFreeCountText?.text = R.string.today_available.getFormattedStringWithArg(
            memberBean.surplus_free_count.toString(),
            context
        ).boldKeyword(memberBean.surplus_free_count.toString())


        // Status 1 shows the use-now label and hides the prompt. Any other status hides the label
        // and shows the prompt, and the card's click handler below checks the same status.
        if (memberBean.status == 1) {
            memberUseNowText?.text = R.string.use_now.getStringRes(context)
            memberUseNowText?.visible()
            memberPromptView?.invisible()
        } else {
            memberUseNowText?.gone()
            memberPromptView?.visible()
        }


        // Levels 1 to 3 each set their own background, badge, arrow, line and colours; any other
        // level keeps the layout's own look.
        when (memberBean.level) {
            1 -> {
                memberCardLayout?.setBackgroundResource(R.drawable.ic_me_member_ly_bg)
                applyMemberTheme(
                    R.drawable.ic_ly_badge,
                    R.drawable.ic_ly_right_arrow,
                    R.drawable.ic_ly_line,
                    getColorCompat(R.color.color_e3e5ff),
                    getColorCompat(R.color.color_e3e5ff)
                )
            }

            2 -> {
                memberCardLayout?.setBackgroundResource(R.drawable.ic_me_member_my_bg)
                applyMemberTheme(
                    R.drawable.ic_my_badge,
                    R.drawable.ic_my_right_arrow,
                    R.drawable.ic_my_line,
                    getColorCompat(R.color.color_61627a),
                    getColorCompat(R.color.colorPrimary)
                )
            }

            3 -> {
                memberCardLayout?.setBackgroundResource(R.drawable.ic_me_member_cy_bg)
                applyMemberTheme(
                    R.drawable.ic_cy_badge,
                    R.drawable.ic_cy_right_arrow,
                    R.drawable.ic_cy_line,
                    getColorCompat(R.color.color_78391c),
                    getColorCompat(R.color.colorPrimary)
                )
            }
        }

        // Tapping the card reports it and closes the dialog only when status is 1; otherwise it
        // shows the unavailable message.
        memberCardLayout?.setOnClickListener {
            if(memberBean.status==1){
                selectListener?.onMemberCardSelected(memberBean)
                dismiss()
            }else{
                ToastUtils.showShort(R.string.temporarily_unavailable.getStringRes(context))
            }
        }
        adapter.addHeaderView(memberCardView)
    }

    /**
     * Works on the member fields that bindMemberCard has just set; before that they are null and
     * each call is skipped by the safe calls.
     */
    private fun applyMemberTheme(
        @DrawableRes badgeRes: Int,
        @DrawableRes arrowRes: Int,
        @DrawableRes lineRes: Int,
        @ColorInt textColor: Int,
        @ColorInt useNowTextColor: Int
    ) {
        memberNameText?.setLeftDrawableRes(badgeRes)
        memberNameText?.setTextColor(textColor)
        memberTypeText?.setTextColor(textColor)
        memberFreeCountText?.setTextColor(textColor)
        memberCarTypeText?.setTextColor(textColor)
        memberExtraText?.setTextColor(textColor)
        memberExpiredTimeText?.setTextColor(textColor)
        memberArrowImage?.setImageResource(arrowRes)
        memberUseNowText?.setTextColor(useNowTextColor)
        memberDividerImage?.setImageResource(lineRes)
    }

    private fun onApplyPromoCodeClicked() {
        val code = requireView().findViewById<EditText>(R.id.et_input_promo_code).text.toString()
        // An empty code shows the input hint instead of calling the presenter.
        if (!TextUtils.isEmpty(code)) {
            // The order's use_type is passed as the amount argument.
            presenter.exchangeByCode(code, typeId, amount = orderInfo?.use_type)
        } else {
            showMessage(R.string.coupon_input_code_hint)
        }
    }

    override fun onExchangeSuccess() {
        // Stops the refresh spinner, and sets status 13 on the load layout when the list has no
        // items; the list itself is not reloaded here.
        refreshLayout.finishRefresh(0)
        if (adapter.data.isEmpty()) {
            loadDataLayout.setStatus(13)
        }
    }

    override fun onExchangeFail() {
        // finishRefresh(false) ends the refresh as failed, and the listener is told the selection
        // was cancelled.
        refreshLayout.finishRefresh(false)
        selectListener?.onSelectCancelled()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the order holder so status changes no longer call dismiss on this destroyed
        // dialog.
        OrderManager.instance.removeOrderHolder(orderHolder)
    }

}
