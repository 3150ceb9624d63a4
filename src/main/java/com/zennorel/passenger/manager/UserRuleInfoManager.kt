package com.zennorel.passenger.manager

import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.util.UseRuleInfoUtils

/**
 * Keeps the enterprise use-car rules of the signed-in member for the company booking screens.
 * userRuleInfo is null until the company use-car screen has loaded the rules, and then every
 * query here answers as if the member had no rules.
 */
class UserRuleInfoManager private constructor() {

    var userRuleInfo: UserRuleInfoBean? = null

    /**
     * True when the enterprise requires a use-car need before an order can be placed
     * (is_required_instruction 1).
     */
    fun isRuleRequired(): Boolean = userRuleInfo?.is_required_instruction == 1

    /**
     * The validity rules that apply to the current order's use type.
     */
    fun getValidityRules(): List<UserRuleInfoBean.ValidityRule> =
        UseRuleInfoUtils.filterAvailableRules(userRuleInfo?.validity_rules)

    /**
     * The rules offered in the use-car need dialog: usable for the current order, with site
     * limits only when no site is of type 0.
     */
    fun getDescriptionRules(): List<UserRuleInfoBean.ValidityRule> =
        UseRuleInfoUtils.filterUsableRulesWithLocation(userRuleInfo?.validity_rules)

    companion object {
        val instance: UserRuleInfoManager by lazy { UserRuleInfoManager() }
    }
}
