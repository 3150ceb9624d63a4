/*
 * Shows the complaint screen for one ride order: the order's type badge, time and route, a text
 * box and a grid of photos, then sends the complaint. onCreate reads the order id from the intent,
 * and that id sets the path. With no id, the screen asks the presenter for candidate orders and
 * binds the first one. With an id, it loads that order directly. Presenter callbacks
 * (showComplaintOrders, showOrderInfo, showComplaintResult) and onActivityResult all write the
 * shared orderInfo field, and submit reads it.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.adapter.FeedbackGridAdapter
import com.zennorel.business.ui.model.PhotosBean
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.SwipeMenuLayout
import com.zennorel.business.view.TimeLineBean
import com.zennorel.business.view.TimelineLayout
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.contract.ComplaintContract
import com.zennorel.passenger.ui.order.impl.ComplaintImpl
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView

class ComplainActivity : BaseMvpActivity<ComplaintContract.View, ComplaintContract.Presenter>(),
    ComplaintContract.View {

    val loadDataLayout by lazy { findViewById<LoadDataLayout>(R.id.load_data_layout) }

    private val adapter by lazy { FeedbackGridAdapter() }

    private val submitButton by lazy { findViewById<RoundedButton>(R.id.btn_sumit) }
    private val swipeLayout by lazy { findViewById<View>(R.id.swipe_layout) }
    private val swipeRoot by lazy { findViewById<SwipeMenuLayout>(R.id.swipe_root) }
    private val etContent by lazy { findViewById<EditText>(R.id.et_complaint) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val stateView by lazy { findViewById<TextView>(R.id.tv_state) }
    private val typeButton by lazy { findViewById<SuperButton>(R.id.tv_type) }
    private val orderTimeView by lazy { findViewById<TextView>(R.id.tv_order_time) }
    private val expiredTextView by lazy { findViewById<TextView>(R.id.tv_expired) }
    private val fontCountView by lazy { findViewById<TextView>(R.id.tv_font_count) }
    private val timelineLayout by lazy { findViewById<TimelineLayout>(R.id.timeline_layout) }
    /**
     * The order currently bound to the screen. Submit refuses to send while this is null.
     */
    private var orderInfo: OrderInfoBean? = null
    /**
     * An empty or null value means no order was passed in. In that case the user picks from the
     * candidate orders instead.
     */
    private var orderId: String? = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_complain
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, because initView chooses which views to show from
        // orderId.
        orderId = intent.getStringExtra("order_id")
        this.initView()
        this.initListener()
        this.initData()
    }

    private fun initData() {
        loadComplaintOrders()
    }

    /**
     * Without an id, it calls submitComplaint with fixed arguments, and a non-empty list reaches
     * showComplaintOrders. With an id, it fetches that single order.
     */
    private fun loadComplaintOrders() {
        if (TextUtils.isEmpty(orderId)) {
            mPresenter.submitComplaint(1, "complaint_near")
        } else {
            mPresenter.loadComplaintOrder(orderId!!)
        }
    }

    private fun initListener() {
        loadDataLayout.setOnReloadListener { _, _ ->
            loadDataLayout.setStatus(11)
            loadComplaintOrders()
        }
        swipeLayout.setOnClickListener {
            orderInfo?.run {
                if (TextUtils.isEmpty(orderId)) {
                    OrderStrokeDetailActivity.startWithOrderId(this@ComplainActivity, order_id)
                }
            }
        }
        stateView.setOnClickListener {
            ComplainOrderListActivity.start(this)
        }
        adapter.setOnItemChildClickListener { _, view: View, i: Int ->
            when (view.id) {
                R.id.flt_upload_photos -> {
                    // Asks the picker for no more than 6 minus the adapter's item count. For
                    // example, 3 items in the grid requests up to 3 new photos.
                    openLocalPics(5 - adapter.itemCount + 1)
                }
                R.id.iv_delete -> {
                    adapter.remove(i)
                    // After a removal, the add-photo tile is recomputed so it can come back once
                    // space frees up.
                    adapter.updateAddPhotoItem()
                }
            }
        }
        etContent.addOnTextChangedListener { s ->
            val length = s.length
            fontCountView.text = length.toString()
            // Sending needs at least 5 characters. With 4 the button is disabled, and with 5 it is
            // enabled.
            submitButton.isEnabled = length >= 5
        }
        RxView.clicks(submitButton).subscribeWithDispose({
            // If an order is bound and isOver() is true, the expired toast shows and nothing is
            // sent. If no order is bound, the elvis branch prompts the user to pick one.
            orderInfo?.run {
                if (this.isOver()) {
                    ToastUtils.showShort(R.string.complaint_expired.getStringRes(this@ComplainActivity))
                    return@subscribeWithDispose
                }
            } ?: run {
                ToastUtils.showShort(R.string.please_select_complaint_order)
                return@subscribeWithDispose
            }
            orderInfo?.run { SensorsManager.trackComplainOrder(this, etContent.text.toString()) }
            // Analytics tracking runs first. The upload then gets the order id, the adapter's
            // photo URIs and the typed text, and the presenter answers through
            // showComplaintResult.
            mPresenter.uploadComplaintImages(orderInfo?.order_id!!, adapter.getUploadUris(), etContent.text.toString())
        }, {

        })
    }

    private fun initView() {
        setWhiteStatus()
        // Photos are laid out three per row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        adapter.updateAddPhotoItem()
        // The button starts disabled and stays that way until the text listener sees 5 characters.
        submitButton.isEnabled = false
        stateView.text = R.string.switch_orders.getStringRes(this)
        stateView.paint.isFakeBoldText = true
        swipeRoot.setSwipeEnable(false)
        swipeRoot.hide()
        // When an order id was given, the switch-orders link is hidden and the order card is shown
        // right away. Otherwise the card stays hidden until an order arrives.
        if (!TextUtils.isEmpty(orderId)) {
            stateView.hide()
            swipeRoot.show()
        }
    }

    /**
     * Returns without changing anything when given null.
     */
    private fun bindOrder(orderInfo: OrderInfoBean?) {
        orderInfo ?: return
        typeButton.show()
        // use_type 2, 4 and 5 are labelled as airport pickup, and 3, 6 and 7 as airport drop-off,
        // both in the same colour. For any other use_type, type 0 means immediate and every other
        // type means reservation, each with its own colour.
        when (orderInfo.use_type) {
            2, 4, 5 -> {
                typeButton.text = R.string.airport_pickup.getStringRes(this)
                typeButton.setTextColor(getColorCompat(R.color.color_5b65bc))
                typeButton.setStrokeColor(getColorCompat(R.color.color_5b65bc))
            }
            3, 6, 7 -> {
                typeButton.text = R.string.airport_drop_off.getStringRes(this)
                typeButton.setTextColor(getColorCompat(R.color.color_5b65bc))
                typeButton.setStrokeColor(getColorCompat(R.color.color_5b65bc))
            }
            else -> {
                if (orderInfo.type == 0) {
                    typeButton.text = R.string.order_type_immediate.getStringRes(this)
                    typeButton.setTextColor(getColorCompat(R.color.color_ff956f))
                    typeButton.setStrokeColor(getColorCompat(R.color.color_ff956f))
                } else {
                    typeButton.text = R.string.order_type_reservation.getStringRes(this)
                    typeButton.setTextColor(getColorCompat(R.color.color_1ed68b))
                    typeButton.setStrokeColor(getColorCompat(R.color.color_1ed68b))
                }
            }
        }
        orderTimeView.text = orderInfo.display_create_time
        expiredTextView.setVisible(orderInfo.isOver())
        val timeLines = mutableListOf<TimeLineBean>()
        timeLines.add(TimeLineBean(orderInfo.start_address))
        // Only the last stop point is shown. For example, stops A, B, C give the timeline start,
        // C, end.
        if (orderInfo.stop_points_data != null && orderInfo.stop_points_data.isNotEmpty()) {
            timeLines.add(TimeLineBean(orderInfo.stop_points_data.last().name))
        }
        timeLines.add(TimeLineBean(orderInfo.end_address))
        timelineLayout.setTimeLineData(timeLines)
    }

    override fun accpetLocalPics(obtainResult: List<Uri>) {
        if (obtainResult.isNotEmpty()) {
            val arrayList = mutableListOf<PhotosBean>()
            for (uri in obtainResult) {
                // Each picked URI becomes a status 0 entry, and one status 1 entry is added after
                // them.
                arrayList.add(PhotosBean(uri, 0))
            }
            arrayList.add(PhotosBean(null, 1))
            // Existing status 1 entries are removed first, so only the newly added one is left
            // before updateAddPhotoItem runs.
            adapter.data.removeAll { it.status == 1 }

            adapter.addData(arrayList)
            adapter.updateAddPhotoItem()
        }
    }

    override fun showComplaintOrders(list: List<OrderInfoBean>) {
        // The first order in the list is bound right away. It is then fetched again by id, so
        // showOrderInfo replaces it with the full record.
        if (list.isNotEmpty()) {
            swipeRoot.show()
            orderInfo = list.first()
            bindOrder(orderInfo)
            orderInfo?.order_id?.let { mPresenter.loadComplaintOrder(it) }
            loadDataLayout.setStatus(11)
        } else {
            swipeRoot.hide()
            // An empty list hides the order card and sets the layout to status 12.
            loadDataLayout.setStatus(12)
        }
    }

    override fun showOrderInfo(order: OrderInfoBean) {
        this.orderInfo = order
        bindOrder(order)
    }

    /**
     * The order id is returned to the caller with RESULT_OK, and the screen closes. msg is not
     * shown here.
     */
    override fun showComplaintResult(msg: String, orderId: String) {
        val data = Intent()
        data.putExtra("order_id", orderId)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * The presenter is created when the activity is constructed.
     */
    override var mPresenter: ComplaintContract.Presenter = ComplaintImpl()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1214 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        data?.run {
                            // The chosen order from the picker replaces the current one and is
                            // shown at once, then refreshed by its id.
                            orderInfo = data.getParcelableExtra("complain_order")
                            bindOrder(orderInfo)
                            orderInfo?.order_id?.let { mPresenter.loadComplaintOrder(it) }

                        }
                    }
                    1215 -> {
                        data?.run {
                            val switchId = data.getIntExtra("order_num", 0)
                            val orderIdCur = data.getStringExtra("order_id")
                            // Nothing happens when no order is bound, or when order_num is nonzero
                            // and the returned id differs from the bound order. For example,
                            // order_num 0 with any id reloads the orders.
                            if (orderInfo == null || switchId != 0 && orderInfo?.order_id != orderIdCur) {
                                return
                            }
                            loadComplaintOrders()
                        }

                    }
                }
            }
        }
    }

    companion object {
        /**
         * Starts the screen for a result with request code 530. The default empty order id opens
         * it in pick-an-order mode.
         */
        fun start(context: Activity, orderId: String? = "") {
            context.startActivityForResult(Intent(context, ComplainActivity::class.java).apply {
                putExtra("order_id", orderId)
            }, 530)
        }
    }
}
