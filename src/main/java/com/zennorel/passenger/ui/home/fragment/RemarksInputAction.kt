/*
 * Applies text from the remark input: an empty string clears the remark, and any other text is set
 * through setRemark2.
 */
package com.zennorel.passenger.ui.home.fragment

import android.text.TextUtils

/**
 * 订单备注输入的回调
 *
 * - 空字符串时清除备注，非空时更新备注
 */
internal class RemarksInputAction(
    private val fragment: IntercityHailingFragment
) : (String) -> Unit {

    override fun invoke(it: String) {
        if (TextUtils.isEmpty(it)) {
            fragment.clearRemark()
        } else {
            fragment.setRemark2(it)
        }
    }
}
