package com.zennorel.passenger.ui.home.model

/**
 * Result of one rule check; when status is false, reason lists the messages to show.
 */
data class MemberTaxiConditionCheckBean(
    val reason: List<Reason>,// 原因
    val rule_id: Int,// 规则ID
    val rule_name: String,// 规则名称
    val rule_type_txt: String,// 规则类型
    val tips_txt: String,// 查看描述内容
    val status: Boolean// 检测状态，false：未通过，true：通过
) {
    /**
     * rule_id ties each reason back to the rule that produced it.
     */
    data class Reason(
        val msg: String,// 展示描述
        val rule_id: Int// 规则ID
    )
}
