/*
 * Bottom bar for choosing itineraries to export: a summary of the count and total, a select toggle
 * and a Next button. The host pushes each selection change through updateTotal, which stores the
 * order id string and rewrites the summary. The toggle's state is forwarded to
 * ExportItineraryListActivity only when that is the host. Next opens ExportItineraryActivity with
 * the stored ids, and only when the string is non-empty.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.business.mvp.BaseUnMvpFragment
import com.zennorel.business.view.RoundedButton
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.ExportItineraryActivity
import com.zennorel.passenger.ui.order.ExportItineraryListActivity

class ExportItineraryBottomListFragment: BaseUnMvpFragment() {

    private val tvTotalPrice: TextView by lazy { view?.findViewById<View>(R.id.tv_total_price) as TextView }
    private val cbSelect: ImageView by lazy { view?.findViewById<View>(R.id.cb_select) as ImageView }
    private val btnNext: RoundedButton by lazy { view?.findViewById<View>(R.id.btn_next) as RoundedButton }

    /**
     * Only updateTotal can change this; an empty string blocks Next.
     */
    var orderIdString: String = ""
        private set

    /**
     * Writes to the summary view, so call it only after the view exists. The format gets num first
     * and total second: 2 and 58.5 fill choose_trips in that order.
     */
    fun updateTotal(total: Double, num: Int, orderIdString: String) {
        this.orderIdString = orderIdString
        tvTotalPrice.text = String.format(resources.getString(R.string.choose_trips), num, total)
    }

    override fun getLayoutResource(): Int = R.layout.fragment_exprot_itinerary_bottom

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resets to zero and an empty id string each time the view is created, so Next stays
        // inactive until the host calls updateTotal.
        updateTotal(0.0, 0, "")

        if (activity is ExportItineraryListActivity) {
            (activity as ExportItineraryListActivity).setListIconState(cbSelect, cbSelect.isSelected)
        }

        cbSelect.setOnClickListener {
            // The flip happens before forwarding, so the activity receives the new state.
            cbSelect.isSelected = !cbSelect.isSelected
            if (activity is ExportItineraryListActivity) {
                (activity as ExportItineraryListActivity).setListIconState(cbSelect, cbSelect.isSelected)
            }
        }

        btnNext.setOnClickListener {
            if (!TextUtils.isEmpty(orderIdString)) {
                activity?.let { ExportItineraryActivity.start(it, orderIdString) }
            }
        }
    }

}
