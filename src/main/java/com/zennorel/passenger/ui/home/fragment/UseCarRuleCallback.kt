/*
 * Applies a rule string to the fragment by storing it, showing it in tvRuleName and building
 * ruleLabel.
 */
package com.zennorel.passenger.ui.home.fragment

import android.text.TextUtils
import com.zennorel.passenger.R

internal class UseCarRuleCallback(private val view: SelectLimousineFragment) : (String) -> Unit {
    override fun invoke(string: String) {
        // Stored as given, even when empty.
        view.otherRuleText = string
        // Empty input falls back to the others text alone; input "Pets" instead shows "Pets" and
        // sets ruleLabel to the others text plus "-Pets".
        if (TextUtils.isEmpty(string)) {
            view.tvRuleName.text = view.getString(R.string.others)
            view.ruleLabel = view.getString(R.string.others)
        } else {
            view.tvRuleName.text = string
            view.ruleLabel = view.getString(R.string.others) + "-" + string
        }

    }
}
