/*
 * Shows the departure city's airports on a looping wheel and hands the picked AirportsBean to
 * listener when the user confirms. createContentView copies the airport names from
 * ServiceCityManager's departure city into itemNames in list order. onWheelChanged keeps
 * selectedIndex in step with the wheel, and onClick uses that index to read back the matching
 * entry of airports. Cancel and confirm both dismiss the dialog.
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
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.common.config.ServiceCityBean.AirportsBean
import com.zennorel.passenger.manager.ServiceCityManager

/**
 * 选择机场
 */
class AirportDialog(context: Activity, val listener: (AirportsBean) -> Unit) : BaseDialog<View>(context), View.OnClickListener, WheelListView.OnWheelChangeListener {

    /**
     * Called by the wheel as it settles; the index points into itemNames, which lines up with
     * airports position for position.
     */
    override fun onWheelChanged(index: Int, item: String) {
        selectedIndex = index
    }

    override fun getContentHeight(): Int {
        return UIUtil.dp2px(280f)
    }


    init {
        window.setWindowAnimations(R.style.dialogWindowAnim)
    }

    /**
     * Null until createContentView finds a departure city with airports; onClick treats null as
     * zero airports.
     */
    private var airports: List<AirportsBean>? = null

    private val itemNames: MutableList<String> = mutableListOf()
    /**
     * Starts at 0, so confirming without scrolling picks the first airport.
     */
    private var selectedIndex: Int = 0

    override fun createContentView(): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_passenger_num, null)
        contentView.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        contentView.findViewById<View>(R.id.tv_confirm).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.tv_title).setText(R.string.select_pickup)

        val listview = contentView.findViewById<WheelListView>(R.id.listview)
        listview.setSelectedTextColor(context.resources.getColor(R.color.black))
        val lineConfig = LineConfig()
        lineConfig.setColor(context.resources.getColor(R.color.gray_border))
        lineConfig.setVisible(true)
        listview.setLineConfig(lineConfig)

        this.setContentView(contentView)
        listview.setCanLoop(true)

        val departureCity: ServiceCityBean? = ServiceCityManager.instanceLazy.departure
        // With no departure city or no airport list, itemNames stays empty and the wheel shows
        // nothing.
        if (departureCity?.airports != null) {
            airports = departureCity.airports
            for (airport: AirportsBean in airports!!) {
                itemNames.add(airport.name)
            }
        }

        listview.setItems(itemNames)
        listview.setOnWheelChangeListener(this)
        return contentView
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_confirm -> {
                val index = selectedIndex
                // With an empty or missing list, size is 0, so nothing is delivered, but the
                // dialog still closes.
                val size = if (airports != null) airports!!.size else 0
                if (size > index) {
                    val select = if (airports != null) airports!![index] else null
                    if (select != null) {
                        listener.invoke(select)
                    }
                }
                dismiss()
            }
        }
    }

}
