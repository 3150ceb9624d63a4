/*
 * Holds whether a popup should show after a top-up, along with its message and amount.
 */
package com.zennorel.passenger.ui.home.model

/**
 *用户充值是否弹出弹框请求体
 */
class PopupMsgBean {
    var popup_msg: String? = null
    // 充值金额
    var recharge_amount: String? = null
    // 是否显示弹窗 1 弹窗 0 不弹窗
    private var is_show_popup = 0
    fun is_show_popup(): Int {
        return is_show_popup
    }

    /**
     * The value is stored without any check, so any Int is accepted.
     */
    fun set_show_popup(is_show_popup: Int) {
        this.is_show_popup = is_show_popup
    }

}
