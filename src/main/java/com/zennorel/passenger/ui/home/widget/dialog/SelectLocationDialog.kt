/*
 * Shows a looping wheel of location point names and reports the chosen validity rule and location
 * together. createContentView builds the three parallel lists in step, so one wheel index selects
 * a name, its location and the rule that owns it. It keeps only locations whose location_type
 * equals locationType. Wheel movement stores that index in selectedIndex, and the OK click reads
 * it. The title reads departure for type 0 and arrival for type 1; any other type keeps the
 * layout's title. Cancel only dismisses.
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
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean

class SelectLocationDialog(
    context: Activity,
    private val locationType: Int,
    private var validityRules: MutableList<UserRuleInfoBean.ValidityRule>?,
    val listener: (UserRuleInfoBean.ValidityRule, UserRuleInfoBean.Location) -> Unit
) : BaseDialog<View>(context), View.OnClickListener, WheelListView.OnWheelChangeListener {

    /**
     * This starts at 0, so confirming without scrolling picks the first listed location. It
     * changes only in onWheelChanged.
     */
    private var selectedIndex: Int = 0
    /**
     * pointNames, locations and rules grow together, so index i refers to the same entry in all
     * three.
     */
    private val pointNames = ArrayList<String>()
    private val locations = ArrayList<UserRuleInfoBean.Location>()
    /**
     * A rule is added once for each of its matching locations, so the same rule can appear several
     * times here.
     */
    private val rules = ArrayList<UserRuleInfoBean.ValidityRule>()

    init {
        window.setWindowAnimations(R.style.dialogWindowAnim)
    }

    /**
     * The content height is fixed at 280 dp, converted to pixels.
     */
    override fun getContentHeight(): Int = UIUtil.dp2px(280f)

    override fun createContentView(): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_location, null).apply {
            findViewById<View>(R.id.tv_cancel).setOnClickListener(this@SelectLocationDialog)
            findViewById<View>(R.id.tv_ok).setOnClickListener(this@SelectLocationDialog)
            if (locationType == 0){
                findViewById<TextView>(R.id.tv_title).setText(R.string.departure_location)
            } else if (locationType == 1){
                findViewById<TextView>(R.id.tv_title).setText(R.string.arrival_location)
            }
        }
        contentView.findViewById<WheelListView>(R.id.listview).also {
            it.selectedTextColor = context.resources.getColor(R.color.black)
            val lineConfig = LineConfig().apply {
                setColor(context.resources.getColor(R.color.gray_border))
                setVisible(true)
            }
            it.lineConfig = lineConfig
            setContentView(contentView)
            it.canLoop = true
            // For example, rule A has locations X (type 0) and Y (type 1), and rule B has Z (type
            // 0). With locationType 0, this gives names [X, Z], locations [X, Z] and rules [A, B].
            validityRules?.forEach {rule ->
                rule.locations.forEach { location ->
                    if (location.location_type == locationType){
                        pointNames.add(location.location_point_name)
                        locations.add(location)
                        rules.add(rule)
                    }
                }
            }
            // The wheel gets its items only after filtering, so it shows exactly the matching
            // point names in rule order.
            it.items = pointNames
            it.setOnWheelChangeListener(this@SelectLocationDialog)
        }
        return contentView
    }

    /**
     * index points into the parallel lists. item is not needed because pointNames holds the same
     * text.
     */
    override fun onWheelChanged(index: Int, item: String) {
        selectedIndex = index
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_ok -> {
                // With no matching locations the lists are empty, so confirming only closes the
                // dialog.
                if (selectedIndex in rules.indices && selectedIndex in locations.indices) {
                    val selectedRule = rules.get(selectedIndex)
                    val selectedLocation = locations.get(selectedIndex)
                    // Rule and location come from the same index, so the location always belongs
                    // to the reported rule.
                    listener.invoke(selectedRule,selectedLocation)
                }
                // The dialog closes on OK whether or not the listener was called.
                dismiss()
            }
        }
    }
}
