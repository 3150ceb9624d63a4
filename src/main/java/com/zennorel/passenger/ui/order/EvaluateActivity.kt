/*
 * Lets the passenger rate a finished order with stars, optional tags for the chosen star level, a
 * free-text comment and a complaint link, then sends the rating through the presenter. In
 * onCreate, initView reads the order extra and wires the views, initEvent wires the submit button,
 * and then the presenter is asked for labels. Those labels arrive in showStarLabels and are stored
 * in labelsById. Each rating change then looks up that map by star count to fill the hint, the
 * comment hint and the tag list. The tags' isSelected flags, held in the adapter data, are what
 * the submit handler turns into the tag string.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.ratingbar.BaseRatingBar
import com.zennorel.business.view.ratingbar.ScaleRatingBar
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.invisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.loadThumbnail
import com.zennorel.core.ext.setFlexboxLayoutManager
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.adapter.EvaluateAdapter
import com.zennorel.passenger.ui.order.contract.EvaluateContract
import com.zennorel.passenger.ui.order.impl.EvaluateImpl
import com.zennorel.passenger.ui.order.model.EvaluateStartsLabelBean
import com.zennorel.push.util.NotificationHelper
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class EvaluateActivity : BaseMvpActivity<EvaluateContract.View, EvaluateContract.Presenter>(),
	EvaluateContract.View, BaseRatingBar.OnRatingChangeListener, View.OnClickListener {

	companion object {
		/**
		 * Cancelled orders return without opening the screen. Otherwise the order travels under
		 * "order_bean", which initView reads back, and the activity is started for a result with
		 * request code 274 so the caller can receive the RESULT_OK set in onEvaluateSubmitted.
		 */
		fun start(context: Activity, orderInfoBean: OrderInfoBean) {
			if (orderInfoBean.isCancelOrder) {
				return
			}
			val intent = Intent(context, EvaluateActivity::class.java)
			intent.putExtra("order_bean", orderInfoBean)
			context.startActivityForResult(intent, 274)
		}
	}

	private var orderInfo: OrderInfoBean? = null
	private var evaluateAdapter: EvaluateAdapter? = null
	private val ratingBar by lazy { findViewById<ScaleRatingBar>(R.id.rating_bar) }
	private val hintView by lazy { findViewById<TextView>(R.id.tv_evaluate_hint) }
	private val submitButton by lazy { findViewById<RoundedButton>(R.id.btn_submit_evaluate)}
	private val complaintView by lazy { findViewById<TextView>(R.id.tv_complaint) }
	private val driverNameView by lazy { findViewById<TextView>(R.id.tv_driver_name) }
	private val driverTypeView by lazy { findViewById<TextView>(R.id.tv_driver_type) }
	private val avatarView by lazy { findViewById<ImageView>(R.id.iv_driver_avatar) }
	private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rv_evaluate) }
	private val commentEditText by lazy { findViewById<EditText>(R.id.et_evaluate) }
	private val dividerView by lazy { findViewById<View>(R.id.view_line) }
	override var mPresenter: EvaluateContract.Presenter = EvaluateImpl()
	private val labelsById: MutableMap<Int, EvaluateStartsLabelBean> = mutableMapOf()

	private fun initEvent() {
		// Clicks within 500 ms of an accepted one are dropped, so a double tap sends a single
		// submission.
		RxView.clicks(submitButton)
				.throttleFirst(500, TimeUnit.MILLISECONDS)
				.subscribe {
                    if (orderInfo != null){
                        // comma-separated ids of the selected tags
                        var tag = ""
                        // For example, selecting tags with ids "3" and then "7" builds "3" and
                        // then "3,7"; with nothing selected the string stays empty.
                        evaluateAdapter?.getData()?.forEach {
                            if (it.isSelected) {
                                if (TextUtils.isEmpty(tag)) tag = it.id
                                else tag = "$tag,${it.id}"
                            }
                        }
                        mPresenter.submitEvaluate(
                                orderInfo!!.order_id, ratingBar?.rating!!.toInt(),
                                commentEditText.text.toString(), tag)
                    }
                }
		// The button stays disabled until onRatingChanged runs, so no submission can happen before
		// a star is chosen.
		submitButton.isEnabled = false
	}

	private fun initView() {
		setWhiteStatus()
		ratingBar.setOnRatingChangeListener(this)
		commentEditText!!.filters = arrayOf(InputFilter.LengthFilter(200))
		driverTypeView!!.getPaint().isFakeBoldText = true
		// Only the first entry of driver_data is shown; a null or empty list leaves the driver
		// views as laid out.
		orderInfo = intent?.getParcelableExtra("order_bean")
		if (null != orderInfo) {
			val drivers = orderInfo!!.driver_data
			if (null != drivers && !drivers.isEmpty()) {
				val driverBean = drivers[0]
				val avatar = driverBean.avatar
				avatar.loadThumbnail(avatarView!!, R.drawable.ic_default_avatar, 35.intDimenToPx())
				driverTypeView!!.text = driverBean.self_support_txt
				driverNameView.text = driverBean.driver_name
			}
		}
		if (null != orderInfo) {
			// An is_complaint of 0 makes the complaint text clickable; any other value shows the
			// already-complained text with clicks turned off.
			if (orderInfo!!.is_complaint == 0) {
				complaintView!!.setOnClickListener(this)
				complaintView!!.text = getString(R.string.report_issue)
			}else{
				complaintView!!.text = getString(R.string.common_complainted)
				complaintView!!.isClickable = false
			}
		}
		recyclerView.setFlexboxLayoutManager(this)
		evaluateAdapter = EvaluateAdapter()
		recyclerView.adapter = evaluateAdapter
		// Tapping a tag flips its isSelected in the adapter data, which the submit handler reads
		// later. It also shows the comment box and divider that onRatingChanged hides.
		evaluateAdapter?.setOnItemClickListener { adapter, _, position ->
			val evaluateTagBean = adapter.data[position] as EvaluateStartsLabelBean.Son
			evaluateTagBean.isSelected = !evaluateTagBean.isSelected
			evaluateAdapter?.notifyItemChanged(position)
			commentEditText.visible()
			dividerView.visible()
		}
	}

	/**
	 * Called after a successful submission: it clears every notification raised through
	 * NotificationHelper and hands RESULT_OK back to the activity that called start.
	 */
	override fun onEvaluateSubmitted() {
		val notificationHelper = NotificationHelper(this)
		notificationHelper.cancelAll()
		setResult(Activity.RESULT_OK)
		finish()
	}

	override fun getLayoutResource(): Int {
		return R.layout.activity_evaluate
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (resultCode == Activity.RESULT_OK) {
			// A successful result for request code 530 puts the complaint view into the same
			// complained state that initView uses for a non-zero is_complaint.
			if (requestCode == 530) {
				complaintView!!.text = getString(R.string.common_complainted)
				complaintView!!.isClickable = false
			}
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.tv_complaint -> {
				// If there is no order, an empty order id is passed.
				ComplainActivity.start(this, orderInfo?.order_id ?: "")
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initView()
		initEvent()
		// Until showStarLabels fills labelsById, rating lookups return null, so the hint, the
		// comment hint and the tag list get no label data.
		mPresenter.loadEvaluateLabels()
	}

	/**
	 * Each change resets the form for the new star level. The comment box is hidden and cleared,
	 * the hints and tags come from labelsById[rating], and that level's tags are deselected so
	 * choices from an earlier visit don't carry over.
	 */
	override fun onRatingChanged(ratingBar: BaseRatingBar?, rating: Int) {
		submitButton.isEnabled = true
		hintView.visible()
		hintView.text = labelsById[rating]?.name
		dividerView.invisible()
		commentEditText.invisible()
		commentEditText.text.clear()
		commentEditText.hint = labelsById[rating]?.comment
		// The first change raises minimumStars from 0 to 1; later changes find it at 1 and leave
		// it.
		if (this.ratingBar.minimumStars == 0f) {
			this.ratingBar.minimumStars = 1f
		}
		// A rating of 4 or more hides the complaint link; a rating of 3 or less, for example 2,
		// shows it.
		if (rating > 3) {
			complaintView.gone()
		} else {
			complaintView.visible()
		}
		recyclerView.visible()
		labelsById[rating]?.sons?.forEach {
			it.isSelected = false
		}
		evaluateAdapter?.setNewData(labelsById[rating]?.sons)
	}

	/**
	 * Entries are keyed by label id, and onRatingChanged uses the star count as the key, so a
	 * label with id n serves rating n. A repeated id keeps the last entry.
	 */
	override fun showStarLabels(list: List<EvaluateStartsLabelBean>) {
		list.forEach {
			labelsById[it.id] = it
		}
	}
}
