/*
 * Offers a looping wheel of invite pick-up or destination point names and reports the outcome to
 * listener. BaseDialog builds the content through getContentHeight and createContentView.
 * onWheelChanged keeps the current index, and onClick turns it into a listener call. Unlike the
 * destination picker, cancel also notifies listener, with false and a null model.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zennorel.business.view.pick.BaseDialog
import com.zennorel.business.view.pick.LineConfig
import com.zennorel.business.view.pick.WheelListView
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.InviteDiscountCouponPointBean

/**
 * 活动邀请
 */
class InviteSelectLocationDialog(context: Activity, private val locationType: Int, private var points : List<InviteDiscountCouponPointBean>?, val listener: (isConfirm : Boolean, model: InviteDiscountCouponPointBean?) -> Unit) :
        BaseDialog<View>(context), View.OnClickListener, WheelListView.OnWheelChangeListener {
    /**
     * Defaults to 0, so confirming without scrolling selects the first point.
     */
    private var selectedIndex = 0

    private val pointNames = arrayListOf<String>()

    init {
        window.setWindowAnimations(R.style.dialogWindowAnim)
    }

    override fun onWheelChanged(index: Int, item: String) {
        selectedIndex = index
    }

    override fun getContentHeight(): Int {
        return UIUtil.dp2px(280f)
    }

    override fun createContentView(): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_select_location, null)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener(this)
        // A locationType of 0 titles the wheel for pick-up and 1 for destination; any other value
        // keeps the title from the layout.
        if (locationType == 0) {
            view.findViewById<TextView>(R.id.tv_title).setText(R.string.choose_pick_up_location)
        } else if (locationType == 1) {
            view.findViewById<TextView>(R.id.tv_title).setText(R.string.choose_destination)
        }

        val wheelListView = view.findViewById<View>(R.id.listview) as WheelListView
        wheelListView.setSelectedTextColor(context.resources.getColor(R.color.black));

        val config = LineConfig()
        config.setColor(context.resources.getColor(R.color.gray_border))
        config.setVisible(true)
        wheelListView.setLineConfig(config)

        setContentView(view);

        wheelListView.setCanLoop(true)

        // Points without a point_name are not shown, yet the wheel index is later used directly on
        // points.
        points?.forEach {
            pointNames.add(it.point_name ?: return@forEach)
        }
        wheelListView.setItems(pointNames)

        wheelListView.setOnWheelChangeListener(this)

        return view
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tv_cancel -> {
                // Cancel reports false with no model before closing.
                listener.let { it(false, null) }
                dismiss()
            }
            R.id.tv_confirm -> {
                points?.let { list ->
                    if (selectedIndex < list.size) {
                        // A null list or an index past its end calls no listener at all, so the
                        // caller gets neither true nor false, though the dialog still closes.
                        listener.let { it(true, list[selectedIndex]) }
                    }
                }
                dismiss()
            }
        }
    }
}
