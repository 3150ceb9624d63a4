/*
 * Shows a picker of intercity destination names on a looping wheel and returns the chosen city to
 * listener on confirm. BaseDialog asks for the content height and view through getContentHeight
 * and createContentView. The wheel reports each move through onWheelChanged, which stores the
 * index that onClick later reads. Cancel only dismisses.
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
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean

class IntercityHailingDestinationDialog(
    context: Activity,
    private var cities: List<InterProvincialCitesBean>?,
    val listener: (InterProvincialCitesBean) -> Unit
) : BaseDialog<View>(context), View.OnClickListener, WheelListView.OnWheelChangeListener {
    /**
     * Starts at 0, so confirming without moving the wheel picks the first entry.
     */
    private var selectedIndex = 0

    private val cityNames = arrayListOf<String>()

    init {
        window.setWindowAnimations(R.style.dialogWindowAnim)
    }

    override fun onWheelChanged(index: Int, item: String) {
        selectedIndex = index
    }

    override fun getContentHeight(): Int {
        // Fixed content height of 280 dp, converted to pixels for the current density.
        return UIUtil.dp2px(280f)
    }

    override fun createContentView(): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_select_location, null)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_title).setText(R.string.destination_activity_title)

        val wheelListView = view.findViewById<View>(R.id.listview) as WheelListView
        wheelListView.setSelectedTextColor(
            context.resources.getColor(
                R.color.black
            )
        )

        val config = LineConfig()
        config.setColor(context.resources.getColor(R.color.gray_border))
        config.setVisible(true)
        wheelListView.setLineConfig(config)

        setContentView(view)

        wheelListView.setCanLoop(true)

        // Cities with a null name are skipped, so the wheel lists only named cities. onClick,
        // however, indexes the full cities list with the wheel position.
        cities?.forEach {
            cityNames.add(it.name ?: return@forEach)
        }

        wheelListView.setItems(cityNames)

        wheelListView.setOnWheelChangeListener(this)


        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_confirm -> {
                cities?.let {
                    // The bounds check covers an index beyond the list. In that case, or with null
                    // cities, nothing is returned, but the dialog still closes.
                    if (selectedIndex < it.size) {
                        listener(it[selectedIndex])
                    }
                }
                dismiss()
            }
        }
    }
}
