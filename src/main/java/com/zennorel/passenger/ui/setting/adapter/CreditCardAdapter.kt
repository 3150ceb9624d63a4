/*
 * Binds saved credit-card rows: the card category picks the logo and card background, then holder
 * name, number and expiry are written as text. The bean is nullable, so every field is read with a
 * safe call.
 */
package com.zennorel.passenger.ui.setting.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.setting.model.CreditCardInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CreditCardAdapter : BaseQuickAdapter<CreditCardInfoBean, BaseViewHolder>(
    R.layout.adapter_credit_card_list_item
) {

    override fun convert(helper: BaseViewHolder, bean: CreditCardInfoBean?) {
        // Category 0 shows the add-visa logo on the other background, 1 the visa logo, 2 the
        // master logo. Any other value, or a null bean, leaves logo and background untouched.
        when (bean?.cate) {
            0 -> {
                helper.setImageResource(R.id.iv_logo, R.drawable.ic_add_visa)
                helper.setBackgroundRes(R.id.content, R.drawable.bg_credit_card_other)
            }
            1 -> {
                helper.setImageResource(R.id.iv_logo, R.drawable.ic_visa)
                helper.setBackgroundRes(R.id.content, R.drawable.bg_credit_card)
            }
            2 -> {
                helper.setImageResource(R.id.iv_logo, R.drawable.ic_master)
                helper.setBackgroundRes(R.id.content, R.drawable.bg_credit_card_master)
            }
        }
        helper.setText(R.id.tv_name, bean?.account_name)
        helper.setText(R.id.tv_number, bean?.account_number)
        // The expiry follows a fixed label, and a null bean makes the template insert the text
        // "null".
        helper.setText(R.id.tv_date, "有效期  ${bean?.expiry_date}")
    }

}
