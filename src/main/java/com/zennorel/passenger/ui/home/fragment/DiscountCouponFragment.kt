/*
 * Shows a paged, pull-to-refresh list of discount coupons, lets the user redeem a promo code, and
 * sends a tapped coupon back to the calling activity, into a rental reservation or to the main
 * screen. Settings arrive through the bundle built by newInstance and are read lazily. Once the
 * view exists, initView wires the listeners and initData starts an automatic refresh. onRefresh
 * then asks the presenter for page 1, and the presenter answers through the View callbacks. The
 * refresh, load-more and sort paths share pageIndex, sort and orderInfo, so each request uses
 * whatever values were set last.
 */
package com.zennorel.passenger.ui.home.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.ext.configure
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.RentalReservationActivity
import com.zennorel.passenger.ui.home.adapter.DiscountCouponAdapter
import com.zennorel.passenger.ui.home.contract.DiscountCouponContract
import com.zennorel.passenger.ui.home.impl.DiscountCouponImpl
import com.zennorel.passenger.ui.home.model.CouponHeadModel
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.DiscountCouponUseNowEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.concurrent.TimeUnit

/**
 * 折扣券
 */
class DiscountCouponFragment : BaseMvpFragment<DiscountCouponContract.View, DiscountCouponContract.Presenter>(),
    DiscountCouponContract.View, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * Each default matches what the lazy readers below fall back to, so an omitted argument
         * behaves the same as passing the default. The bundle keys must stay in step with those
         * readers.
         */
        fun newInstance(
            filter: String = "",
            typeId: Int = 0,
            showUser: Boolean = false,
            selectId: Int = 0,
            isRedeem: Boolean = true,
            mSort: String? = ""
        ): DiscountCouponFragment {
            val fragment = DiscountCouponFragment()
            val bundle = Bundle()
            bundle.putString("filter", filter)
            bundle.putInt("type_id", typeId)
            bundle.putBoolean("show_user", showUser)
            bundle.putInt("select_id", selectId)
            bundle.putBoolean("is_redeem", isRedeem)
            bundle.putString("sort", mSort)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResource() = R.layout.fragment_discount_coupon

    /**
     * These getters look the view up again on every access. Because the cast is to a non-null
     * type, reading them while the fragment has no view throws.
     */
    private val loadDataLayout get() = view?.findViewById<View>(R.id.load_data_layout) as LoadDataLayout

    private val linearLayout get() = view?.findViewById<View>(R.id.linearlayout) as LinearLayout

    private val refreshLayout get() = view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout

    private val recyclerView get() = view?.findViewById<View>(R.id.recycler_view) as RecyclerView

    /**
     * Each lazy value is read from the arguments once, on first use. getInt and getBoolean already
     * return 0 or false for a missing key, so the elvis fallbacks only apply when arguments itself
     * is null.
     */
    private val filter by lazy { arguments?.getString("filter").orEmpty() }

    private val typeId by lazy { arguments?.getInt("type_id") ?: 0 }

    private val showUser by lazy { arguments?.getBoolean("show_user") ?: false }//显示使用状态

    private var orderInfo: OrderInfoBean? = null

    /**
     * selectId is declared further down, but both properties are lazy, so it is resolved when the
     * adapter is first built.
     */
    private val adapter by lazy {
        DiscountCouponAdapter(showUser, filter,selectId)
    }

    /**
     * mPresenter delegates to this field, so a presenter assigned through mPresenter replaces the
     * default instance.
     */
    private var couponPresenter: DiscountCouponContract.Presenter = DiscountCouponImpl()

    override var mPresenter: DiscountCouponContract.Presenter
        get() = couponPresenter
        set(value) {
            couponPresenter = value
        }

    private val selectId by lazy { arguments?.getInt("select_id",0)?:0 }

    private  var sort:String = ""

    /**
     * The empty view is inflated only once, so the click subscription in showListData is attached
     * a single time.
     */
    private val emptyLayout by lazy { R.layout.layout_coupon_empty.inflateLayout(requireActivity()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private var couponListener: OnCouponListener? = null

    /**
     * 添加监听器
     */
    fun setOnCouponListener(listener: OnCouponListener) {
        couponListener = listener
    }

    private fun initView() {
        linearLayout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_f2f4f8))
        val isRedeem = arguments?.getBoolean("is_redeem") ?: true
        // The add-coupon area is hidden only when filter is "unused" and is_redeem is true. For
        // example, "unused" with is_redeem false still shows it.
        requireView().findViewById<View>(R.id.fl_add_coupon).setVisible(!( "unused" == filter && isRedeem))
        requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val code = requireView().findViewById<EditText>(R.id.et_input_promo_code).text.toString()
            if (!TextUtils.isEmpty(code)) {
                searchByCode(code)
            } else {
                showMessage(R.string.coupon_input_code_hint)
            }
        }
        recyclerView.setLinearLayoutWithDivider(context)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnLoadMoreListener(this, recyclerView)
        refreshLayout.setOnRefreshListener(this)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ll_root -> {
                    val item = adapter.getItem(position)
                    if (item != null) {
                        // A usable coupon is returned to the caller under the "discount_coupon"
                        // extra with RESULT_OK, and the host activity is finished. An unusable
                        // coupon only shows its status_text.
                        if (item.isCanUse) {
                            val intent = Intent()
                            intent.putExtra("discount_coupon", item)
                            requireActivity().setResult(Activity.RESULT_OK, intent)
                            requireActivity().finish()
                        } else {
                            ToastUtils.showShort(item.status_text)
                        }
                    }
                }
                R.id.tv_usable_car -> {
                    val item = adapter.getItem(position)
                    if (item != null) {
                        // Unavailable coupons are tracked before the toggle. The expansion state
                        // lives on the item itself, so it is lost when the list is reloaded.
                        if (adapter.isUnavailable(item)) {
                            SensorsManager.trackVoucherUnavailableClick(
                                "出行券", "${item.id}", item.name
                            )
                        }
                        item.isExpanded = !item.isExpanded
                        adapter.notifyItemChanged(position)
                    }
                }
                R.id.tv_use_now -> {
                    adapter.getItem(position)?.let {
                        if (!it.isCanClickNowUse) {
                            ToastUtils.showShort(it.status_text)
                            return@setOnItemChildClickListener
                        }

                        // An empty order_use_types becomes "0" before splitting, so the split
                        // always yields at least one entry.
                        if (TextUtils.isEmpty(it.order_use_types)) {
                            it.order_use_types = "0" // 订单类型为空时使用默认值
                        }

                        SensorsManager.trackVoucherUseClick("出行券", it.id.toString(), it.name)
                        // Only a coupon whose single type is "30" opens the rental reservation.
                        // "30,1" has two entries, so it falls through to the event-and-main-screen
                        // path.
                        val orderUseTypes = it.order_use_types.split(",")
                        // 有预约单按钮使用后到预约单页面
                        if (orderUseTypes.size == 1 && TextUtils.equals("30", orderUseTypes[0])) {
                            RentalReservationActivity.start(requireActivity(), it)
                            return@setOnItemChildClickListener
                        }

                        // 没有预约单的按钮使用后返回出行页面
                        if (it.use_type == 2) {
                            DiscountCouponUseNowEvent.post(it, true)
                        } else {
                            DiscountCouponUseNowEvent.post(it, false)
                        }
                        MainActivity.start(mContext)
                    }
                }

            }
        }
        // 设置状态页面布局、点击/刷新
        loadDataLayout.setOnReloadListener { _, _ ->
            loadDataLayout.setStatus(11)
            // This reload, like the empty-view click, calls initData, which reads sort back from
            // the arguments and replaces any value set through setSort.
            initData()
        }
        adapter.configure()
    }

    private fun initData() {
        sort = arguments?.getString("sort") ?: ""
        refreshLayout.autoRefresh(0)
        orderInfo = OrderManager.instance.order
    }

    /**
     * 展示基本的列表数据
     *
     * @param listBean 数据
     */
    @SuppressLint("CheckResult")
    private fun showListData(listBean: BaseListBean<DiscountCouponBean>) {

        // 重置刷新状态
        refreshLayout.finishRefresh(0)

        // 重置起始页
        pageIndex = 2

        // The empty view is set only the first time an empty page arrives. Later empty pages reuse
        // it without adding another click subscription.
        if (listBean.data.isEmpty() && adapter.emptyViewCount == 0) {
            adapter.emptyView = emptyLayout
            emptyLayout.findViewById<LinearLayout>(R.id.linearlayout_content).setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.color_f2f4f8)
            )
            RxView.clicks(emptyLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                initData()
            }
        }
        // A refresh always loads page 1, and pageIndex was set to 2 above, so the next load-more
        // request asks for the second page.
        adapter.setNewData(listBean.data)

        if (!listBean.hasNext()) {
            // 没有更多数据
            adapter.loadMoreEnd()
        }
    }

    override fun onQueryDiscountCouponSuccess(listBean: BaseListBean<DiscountCouponBean>) {
        showListData(listBean)
    }
    /**
     * The exchange succeeded, but the list is not reloaded here. The loadDataLayout status changes
     * only when the adapter holds no coupons.
     */
    override fun onExchangeSuccess() {
        refreshLayout.finishRefresh(0)
        if (adapter.data.isEmpty()) {
            loadDataLayout.setStatus(13)
        }
    }

    override fun onQueryCouponHeadSuccess(couponHeadModel: CouponHeadModel) {
        showListData(couponHeadModel.couponList)
    }

    /**
     * 分页页码
     */
    private var pageIndex = 1

    override fun onLoadMoreDiscountCouponSuccess(listBean: BaseListBean<DiscountCouponBean>) {
        // pageIndex advances only after a successful load. After a refresh it is 2; a load-more
        // requests page 2 and, on success, moves it to 3. A failed load leaves it unchanged, so a
        // retry asks for the same page.
        pageIndex++
        adapter.addData(listBean.data)
        if (listBean.hasNext()) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun onExchangeFail() {
        refreshLayout.finishRefresh(false)
        // A failed load or redemption stops the refresh and notifies the listener, if one is set.
        couponListener?.onCouponDismiss()
    }

    /**
     * Only the load-more footer is marked as failed. The refresh indicator is not touched.
     */
    override fun onQueryCouponFail() {

        adapter.loadMoreFail()
    }

    /**
     * 根据优惠码查询
     */
    fun searchByCode(code: String, showLoading: Boolean = true) {
        // The code is sent with this fragment's typeId and the current sort.
        mPresenter.exchangeByCode(code, typeId, showLoading, sort)
    }

    fun setSort(mSort: String) {
        // Resetting pageIndex together with autoRefresh restarts paging from page 1 under the new
        // sort.
        sort = mSort
        pageIndex = 1
        refreshLayout.autoRefresh(0)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        pageIndex = 1
        // When no order is set, the order id argument is null and origin_type_id.toString()
        // produces the text "null".
        mPresenter.refreshDiscountCouponList(filter, orderInfo?.order_id, orderInfo?.origin_type_id.toString(), typeId, pageIndex,"",showUser,sort)
    }

    override fun onLoadMoreRequested() {
        // The current pageIndex is sent unchanged. It advances only in
        // onLoadMoreDiscountCouponSuccess.
        mPresenter.loadmoreDiscountCouponList(filter, orderInfo?.order_id, orderInfo?.origin_type_id.toString(), typeId, pageIndex, "",sort)
    }

    /**
     * The fragment calls onCouponDismiss only from onExchangeFail.
     */
    interface OnCouponListener {
        fun onCouponDismiss()
    }

}
