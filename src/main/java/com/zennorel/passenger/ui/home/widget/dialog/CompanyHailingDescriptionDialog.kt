/*
 * Offers the validity rules on a looping wheel, followed by a final "others" entry, and reports
 * the picked rule to listener on confirm, or null for "others". createContentView builds items and
 * shownRules in step. onWheelChanged tracks selectedIndex, and onClick maps that index back into
 * shownRules.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.zennorel.business.view.pick.BaseDialog
import com.zennorel.business.view.pick.LineConfig
import com.zennorel.business.view.pick.WheelListView
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean.ValidityRule

/**
 * 弹窗选择筛选条件
 */
class CompanyHailingDescriptionDialog(context: Activity, val rules: List<ValidityRule>,
                                      val listener: ((ValidityRule?) -> Unit)) : BaseDialog<View>(context), View.OnClickListener, WheelListView.OnWheelChangeListener {


    init {
        window.setWindowAnimations(R.style.dialogWindowAnim)
    }

    private val items: MutableList<String> = mutableListOf()
    private val shownRules: MutableList<ValidityRule> = mutableListOf()
    /**
     * Holds the wheel position, starting at 0. It indexes items, whose positions below
     * shownRules.size line up with shownRules.
     */
    private var selectedIndex: Int = 0

    override fun onWheelChanged(index: Int, item: String) {
        selectedIndex = index
    }

    /**
     * Sets a fixed picker height of 280dp, converted to pixels.
     */
    override fun getContentHeight(): Int {
        return UIUtil.dp2px(280f)
    }

    override fun createContentView(): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_company_hailing_description, null)
        contentView.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        contentView.findViewById<View>(R.id.tv_confirm).setOnClickListener(this)

        val listview = contentView.findViewById<WheelListView>(R.id.listview);
        listview.setSelectedTextColor(context.resources.getColor(R.color.black))
        val lineConfig = LineConfig()
        lineConfig.setColor(context.resources.getColor(R.color.gray_border))
        lineConfig.setVisible(true)
        listview.setLineConfig(lineConfig)

        this.setContentView(contentView)
        listview.setCanLoop(true)
        // Rules with a null rule_type_txt are skipped; shownRules keeps the listed rules in
        // wheel order.
        for (rule: UserRuleInfoBean.ValidityRule in rules) {
            rule.rule_type_txt?.let {
                items.add(it)
                shownRules.add(rule)
            }
        }
        // Appended after all the rules, so its index always equals shownRules.size and no rule
        // matches it.
        items.add(UIUtil.getString(R.string.others))

        listview.setItems(items)
        listview.setOnWheelChangeListener(this)
        return contentView
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_confirm -> {
                // Example: rules A("x"), B(null) and C("y") give items [x, y, others] and
                // shownRules [A, C]. Index 1 yields C, while index 2 fails size > index and sends
                // null. Either way the dialog then closes.
                val size = shownRules.size
                val select = if (size > selectedIndex) {
                    shownRules[selectedIndex]
                } else null
                listener.invoke(select)
                dismiss()
            }
        }
    }
}
