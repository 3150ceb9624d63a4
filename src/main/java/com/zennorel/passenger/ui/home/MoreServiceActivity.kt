/*
 * Shows the current order on a screen that slides in from the bottom: start time, passenger count,
 * remark, a timeline of the route and a carousel of drivers. The order comes from the shared
 * OrderManager, and orderHolder is registered with it so that updates redraw the timeline, status
 * changes swap the controls, and finishing or cancelling the order closes the screen. User actions
 * go to the presenter: sliding asks for service detail, and choosing a cancel reason asks for the
 * service list. The view methods below handle the answers. onCreate runs initView, initListener
 * and initData in that order, and onDestroy unregisters the holder.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.SlideUnlockView
import com.zennorel.business.view.TimeLineBean
import com.zennorel.business.view.TimelineLayout
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.adapter.GalleryAdapter
import com.zennorel.passenger.ui.home.contract.MoreServiceContract
import com.zennorel.passenger.ui.home.impl.MoreServiceImpl
import com.zennorel.passenger.ui.home.model.AddressModifyEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.fragment.CancelOtherReasonOptFragment
import com.zennorel.passenger.ui.order.fragment.CancelReasonOptFragment
import com.jakewharton.rxbinding2.view.RxView
import com.mengpeng.recyclerviewgallery.CarouselLayoutManager
import com.mengpeng.recyclerviewgallery.CarouselZoomPostLayoutListener
import com.mengpeng.recyclerviewgallery.CenterScrollListener
import java.util.concurrent.TimeUnit

class MoreServiceActivity :
    BaseMvpActivity<MoreServiceContract.View, MoreServiceContract.Presenter>(),
    MoreServiceContract.View {


    override var mPresenter: MoreServiceContract.Presenter = MoreServiceImpl()

    private val orderTimeView: TextView by lazy { findViewById<TextView>(R.id.tv_order_time) }
    private val passengerNumView: TextView by lazy { findViewById<TextView>(R.id.tv_passenger_num) }
    private val timelineLayoutView: TimelineLayout by lazy { findViewById<TimelineLayout>(R.id.timeline_layout) }
    private val mRv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_list) }
    /**
     * Holds the last reason chosen in either cancel dialog so that showServiceError can send it
     * again with "confirm". It stays empty until a reason is picked.
     */
    private var cancelReason = ""
    private val slideUnlockView: SlideUnlockView by lazy { findViewById<SlideUnlockView>(R.id.slideButton) }
    private val remarkView: TextView by lazy { findViewById<TextView>(R.id.tv_remark) }
    private val mBtnCancel: Button by lazy { findViewById<Button>(R.id.btn_cancel) }

    /**
     * Read once when the activity is built; afterwards it changes through applyModifiedOrder and
     * order updates from OrderManager.
     */
    var mOrderBean: OrderInfoBean = OrderManager.instance.order
        private set

    override fun getLayoutResource(): Int = R.layout.activity_more_service

    /**
     * Only onOrderUpdated replaces mOrderBean and redraws the timeline. onOrderStatusChanged only
     * toggles the controls and leaves the stored order as it was.
     */
    private val orderHolder = object : OrderManager.OrderHolder {
        override fun onOrderFinish() {
            finish()
        }

        override fun onOrderUpdated(order: OrderInfoBean) {
            mOrderBean = order
            bindTimeline()
        }

        override fun onOrderCancelled(order: OrderInfoBean) {
            finish()
        }

        override fun onOrderStatusChanged(order: OrderInfoBean) {
            updateButtons()
        }
    }

    /**
     * If OrderManager has an order, the cancel button is shown and the slide control is hidden; if
     * it has none, the reverse happens. After each call exactly one of the two is visible.
     */
    private fun updateButtons() {
        if (OrderManager.instance.hasOrder()) {
            slideUnlockView.gone()
            mBtnCancel.visible()
        } else {
            slideUnlockView.visible()
            mBtnCancel.gone()
        }
    }

    private fun initData() {
        bindTimeline()
        updateButtons()
        OrderManager.instance.addOrderHolder(orderHolder)

    }

    private fun initListener() {

        // For an order without stop points, this opens the destination input screen with an empty
        // second argument; otherwise it opens the transit screen. Both screens receive the current
        // mOrderBean.
        timelineLayoutView.setOnItemMotifyListener {
            if (!mOrderBean.hasStopPoint()) {
                DestinationInputActivity.start(
                        this@MoreServiceActivity,
                        "",
                        mOrderBean
                )
            } else {
                DestinationTransitActivity.start(this, mOrderBean)
            }
        }

        // throttleFirst drops further clicks for 500 ms after the first one, so a quick double tap
        // closes the page or opens the cancel dialog only once.
        RxView.clicks(findViewById(R.id.iv_close_page))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribeWithDispose({
                    finish()
                }, {})

        RxView.clicks(mBtnCancel)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribeWithDispose({
                    showCancelReasonDialog()
                }, {})

        // Completing the slide gesture asks the presenter for the service detail of the current
        // order id.
        slideUnlockView.setUnlockListener {
            mPresenter.loadServiceDetail(mOrderBean.order_id)
        }
    }

    private fun initView() {
        setWhiteStatus()
        // The holder is also added in initData, but addOrderHolder skips it the second time;
        // onDestroy removes it once.
        OrderManager.instance.addOrderHolder(orderHolder)

        orderTimeView.text = mOrderBean.display_start_time
        passengerNumView.text = getString(R.string.dialog_passenger_num_item, mOrderBean.people_count)
        // A null or empty remark is shown as an empty string.
        remarkView.text = if (mOrderBean.remark.isNullOrEmpty()) "" else mOrderBean.remark
        val driverList = mOrderBean.driver_data
        val carouselLayoutManager = CarouselLayoutManager(RecyclerView.HORIZONTAL)
        carouselLayoutManager.setPostLayoutListener(CarouselZoomPostLayoutListener())

        // Driver details are shown only on cards close to the center
        carouselLayoutManager.Z { itemView, itemPositionToCenterDiff ->

            itemView.findViewById<View>(R.id.tv_driver_name).apply {
                // Worked example: a card reporting 0.8 shows its driver name, car model and plate,
                // while one reporting 0.5 hides all three. A value of exactly 0.7 also hides them,
                // because the test is strict.
                if (itemPositionToCenterDiff > 0.7) visible() else gone()
            }
            itemView.findViewById<View>(R.id.tv_car_model).apply {
                if (itemPositionToCenterDiff > 0.7) visible() else gone()
            }
            itemView.findViewById<View>(R.id.tv_car_no).apply {
                if (itemPositionToCenterDiff > 0.7) visible() else gone()
            }
        }

        mRv.layoutManager = carouselLayoutManager
        mRv.setHasFixedSize(true)
        mRv.addOnScrollListener(CenterScrollListener())
        // The adapter gets driver_data as it was when initView ran. Later order updates only
        // redraw the timeline, not this carousel.
        mRv.adapter = GalleryAdapter(this, driverList)
    }


    /**
     * Builds two or three entries: the start address, then only the first stop point if any exist,
     * then the end address. For example, an order with two stop points still gives three entries.
     * The stop's flag is true while its arrived_time is 0L, and the end entry always passes true.
     */
    private fun bindTimeline() {
        val list: MutableList<TimeLineBean> = ArrayList()
        list.add(TimeLineBean(mOrderBean.start_address))
        if (mOrderBean.hasStopPoint()) {
            val bean = mOrderBean.stop_points_data[0]
            list.add(TimeLineBean(bean.name, bean.arrived_time == 0L))
        }
        list.add(TimeLineBean(mOrderBean.end_address, true))
        timelineLayoutView.setTimeLineData(list)
    }

    /**
     * Copies the start and end collect ids and names from the current order onto the returned
     * order, so that updateOrder does not drop them.
     */
    private fun applyModifiedOrder(bean: OrderInfoBean) {
        bean.end_collect_name = mOrderBean.end_collect_name
        bean.end_collect_id = mOrderBean.end_collect_id
        bean.start_collect_id = mOrderBean.start_collect_id
        bean.start_collect_name = mOrderBean.start_collect_name
        OrderManager.instance.updateOrder(bean)
        // The order is read back from OrderManager instead of keeping bean, so the screen shows
        // whatever updateOrder stored.
        mOrderBean = OrderManager.instance.order
        bindTimeline()
        // The event is posted only after the new order is stored and the timeline is rebuilt.
        AddressModifyEvent.post()
    }

    private fun showCancelReasonDialog() {
        val cancelReasonOptFragment = CancelReasonOptFragment.newInstance(mOrderBean.status)
        cancelReasonOptFragment.setListener(object : CancelReasonOptFragment.OnClickOptListener {
            override fun onReasonSelected(reason: String) {
                // The last argument is empty here; showServiceError later sends "confirm" there.
                cancelReason = reason
                mPresenter.loadServiceList(mOrderBean.order_id, reason, "")
            }

            override fun onDeleteClicked() {

            }

            override fun onOtherClicked() {
                showOtherReasonDialog()
            }
        })
        cancelReasonOptFragment.showSafely(supportFragmentManager)

    }

    private fun showOtherReasonDialog() {
        val cancelReasonOptFragment = CancelOtherReasonOptFragment.newInstance()
        cancelReasonOptFragment.setListener(object : CancelOtherReasonOptFragment.OnClickOptListener {
            override fun onReasonConfirmed(reason: String) {
                cancelReason = reason
                // A typed reason follows the same path as a listed one, with an empty last
                // argument and stored for a later confirm.
                mPresenter.loadServiceList(mOrderBean.order_id, reason, "")
            }
        })
        cancelReasonOptFragment.showSafely(supportFragmentManager)

    }

    override fun showOrderDetail(order: OrderInfoBean) {
        // The order the presenter returns is stored in OrderManager before the screen closes.
        OrderManager.instance.updateOrder(order)
        finish()
    }

    override fun showServiceUrl(msg: String) {
        // Cancels the order held in mOrderBean through OrderManager, then closes the screen.
        OrderManager.instance.cancelOrder(mOrderBean)
        finish()
    }

    override fun finish() {
        super.finish()
        // The exit animation runs on every way out, including the orderHolder callbacks and the
        // early return in onCreate.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_no)
        // When state is being restored and OrderManager's order has an empty order_id, there is
        // nothing to show, so the activity closes before any view is bound or any listener is
        // added.
        if (savedInstanceState != null && TextUtils.isEmpty(OrderManager.instance.order.order_id)) {
            finish()
            return
        }

        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        OrderManager.instance.removeOrderHolder(orderHolder)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A result is applied only when the result code is RESULT_OK, the request code is 307, the
        // intent is not null and it holds a parcelable under "extar_order". Any other result goes
        // straight to super unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 307 && intent != null) {
            val orderInfoDataBean = intent.getParcelableExtra<OrderInfoBean>("extar_order")
            if (orderInfoDataBean != null) {
                applyModifiedOrder(orderInfoDataBean)
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun showServiceError(msg: String) {
        alertDialog {
            setTitle(getString(R.string.common_warm_prompt))
            setMessage(msg)
            // The cancel button has no action, so the dialog just closes and the order stays as it
            // is.
            negativeButton(getString(R.string.common_cancel)) {

            }
            positiveButtonRes(R.string.ok) {
                // Sends the stored cancelReason again, this time with "confirm" as the last
                // argument.
                mPresenter.loadServiceList(mOrderBean.order_id, cancelReason, "confirm")
            }
            show()
        }

    }

}
