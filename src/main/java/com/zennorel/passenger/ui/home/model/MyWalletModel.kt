/*
 * Holds a wallet balance, explanation text, a rule page address and a nullable list of recharge
 * options.
 */
package com.zennorel.passenger.ui.home.model

class MyWalletModel(
    var balance: String? = "",
    var recharge_strategy: List<RechargeStrategyBean>? = null,
    var recharge_explain: String? = "",
    var wallet_rule_url: String? = ""
) {
    /**
     * One recharge option; every field has a default, so it can be built with no arguments, and
     * isSelected starts false.
     */
    class RechargeStrategyBean (
        var id: Int=0,
        var recharge_amount: String? = "",
        var give_amount: String? = "",
        var pay_amount: String? = "",
        var display_secondary: String? = "",
        var isSelected: Boolean=false
    )
}
