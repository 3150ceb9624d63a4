/*
 * Renders payment options from SupportPayBean rows and keeps one of them selected. convert sets
 * the company quota hint, the unavailable mark, label, discount or wallet hint, an icon chosen
 * from pay_type (and for cards from card_id, cate and showAddCard) and either a checkbox or an
 * arrow. selectedPosition is written whenever a selected row is bound and by setSelectedPosition;
 * a click marks the clicked bean selected, passes it to block, clears the previously tracked bean
 * and refreshes both rows. Neither setter refreshes rows on its own.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectPayAdapter(val block: (SupportPayBean) -> Unit) :
    BaseQuickAdapter<SupportPayBean, BaseViewHolder>(R.layout.item_select_pay_type) {
    //选中的方式索引
    private var selectedPosition = -1
    //是否展示添加信用卡
    private var showAddCard = false
    override fun convert(helper: BaseViewHolder, item: SupportPayBean) {
        // The root is shown on every bind.
        helper.setGone(R.id.ll_pay_type_root,true)
        // The hint appears only for company_pay with a non-empty description; if that text equals
        // the insufficient_credit string it is red, otherwise grey, and the click handler ignores
        // the row.
        if (item.pay_type == "company_pay" && !TextUtils.isEmpty(item.company_des)) {
            //企业钱包的额度提示
            helper.setGone(R.id.tv_company_pay_last_amount, true)
            helper.setText(R.id.tv_company_pay_last_amount, item.company_des)
            //字体颜色：当企业额度不足时，为红色文本
            helper.setTextColor(
                R.id.tv_company_pay_last_amount,
                UIUtil.getColor(if ( TextUtils.equals(UIUtil.getString(R.string.insufficient_credit), item.company_des))  R.color.color_ff576a else R.color.color_969aa8)
            )
        } else {
            helper.setGone(R.id.tv_company_pay_last_amount, false)
        }


        val ll_item_main = helper.getView<View>(R.id.llt_item_main)
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val cbPay = helper.getView<CheckBox>(R.id.cb_pay)
        val tvDiscountPrice = helper.getView<TextView>(R.id.tv_discount)
        val vLine = helper.getView<View>(R.id.v_line)
        val ivCantSelect = helper.getView<ImageView>(R.id.iv_cant_select)
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)

        /**
         * 此支付类型是否可用
         */
        if (item.isCanSelect != null) {
            // A null isCanSelect is treated like true: the mark is hidden.
            if (item.isCanSelect!!) {
                ivCantSelect.gone()
            } else {
                ivCantSelect.visible()
            }
        } else {
            ivCantSelect.gone()
        }


        // This id comes from the business module's R, so the item layout must contain a view with
        // it.
        helper.setText(com.zennorel.business.R.id.tv_name, item.label)

        if (!TextUtils.isEmpty(item.discount_label)) {
            tvDiscountPrice.text = item.discount_label
            tvDiscountPrice.visible()
        } else {
            tvDiscountPrice.gone()
        }
        // For wallet_pay the discount_label moves to tv_wallet_hint and tv_discount is hidden,
        // overriding the branch just above; this must run after it.
        if (item.pay_type == "wallet_pay") {
            helper.setText(R.id.tv_wallet_hint, item.discount_label)
            helper.setGone(R.id.tv_wallet_hint, true)
            tvDiscountPrice.gone()
        } else {
            helper.setGone(R.id.tv_wallet_hint, false)
        }
        //设置选中效果
        cbPay.isChecked = item.isSelect
        // If several beans have isSelect set, the last one bound is the one remembered.
        if (item.isSelect) {
            selectedPosition = helper.layoutPosition
            ll_item_main.setBackgroundResource(R.drawable.bg_selector_pay)
        } else {
            ll_item_main.setBackgroundResource(0)
        }

        // The divider shows only on the row at adapter position 0 and only when the list has more
        // than one item.
        vLine.setVisible( helper.adapterPosition == 0 && data.size > 1)
        // Any pay_type not listed sets no icon here and leaves whatever the view already shows.
        when (item.pay_type) {
            "kess_wxpay" -> ivIcon.setImageResource(R.drawable.ic_wx_pay_selected)
            "wallet_pay" -> ivIcon.setImageResource(R.drawable.ic_wallet_pay_selected)
            "kess_alipay" -> ivIcon.setImageResource(R.drawable.ic_ali_pay_selected)
            "cash_pay" -> ivIcon.setImageResource(R.drawable.ic_cash_pay_selected)
            "company_pay" -> ivIcon.setImageResource(R.drawable.ic_enterprise_avatar)
            "lema_pay" -> ivIcon.setImageResource(R.drawable.ic_lema_pay_selected)
            "abapay" -> ivIcon.setImageResource(R.drawable.ic_aba_pay_selected)
            "acleda" -> ivIcon.setImageResource(R.drawable.ic_acleda)
            "wing" -> ivIcon.setImageResource(R.drawable.ic_wing)
            "cmcbpay" -> ivIcon.setImageResource(R.drawable.ic_cmcb_selected)
            "norraren_pay" -> ivIcon.setImageResource(R.drawable.ic_norraren_pay_selected)
            //信用卡分为三种：添加信用卡，visa,master
            "visa" -> {
                // card_id 0 is the add-card entry; with showAddCard it gets the plus icon,
                // otherwise cate 0, 1 or 2 maps to the add-visa, visa or master icon and any other
                // cate sets nothing.
                if (item.card_id == 0) {
                    //展示添加信用卡方式
                    if (showAddCard) {
                        //加号展示效果
                        ivIcon.setImageResource(R.drawable.ic_add_credit_card)
                    } else {
                        when (item.cate) {
                            0 -> {
                                ivIcon.setImageResource(R.drawable.ic_add_visa)
                            }
                            1 -> {
                                ivIcon.setImageResource(R.drawable.ic_visa)
                            }
                            2 -> {
                                ivIcon.setImageResource(R.drawable.ic_master)
                            }
                        }
                    }
                } else {
                    //根据卡类型不同，展示不同的图片资源
                    when (item.cate) {
                        // Saved cards use the same cate mapping: 0 add-visa, 1 visa, 2 master.
                        0 -> {
                            ivIcon.setImageResource(R.drawable.ic_add_visa)
                        }
                        1 -> {
                            ivIcon.setImageResource(R.drawable.ic_visa)
                        }
                        2 -> {
                            ivIcon.setImageResource(R.drawable.ic_master)
                        }
                    }
                }
            }
        }
        // 添加信用卡的显示右箭头
        if (item.pay_type == "visa" && item.card_id == 0 && showAddCard) {
            // The arrow replaces the checkbox under exactly the condition that gives the plus
            // icon.
            ivArrow.visible()
            cbPay.gone()
        } else {
            ivArrow.gone()
            cbPay.visible()
        }

        ll_item_main.setOnClickListener {

            //不能选择时的点击事件
            if (item.pay_type == "company_pay" && TextUtils.equals(UIUtil.getString(R.string.insufficient_credit), item.company_des)) {
                return@setOnClickListener
            }
            // The null and true branches do the same work; a false isCanSelect makes the click do
            // nothing.
            if (item.isCanSelect == null) {
                // Clicking the row already tracked as selected does nothing.
                if (helper.layoutPosition == selectedPosition) return@setOnClickListener
                // Example: selectedPosition 2, click row 0: data[0] is marked and passed to block,
                // row 0 is refreshed, then data[2] is cleared and refreshed; selectedPosition
                // becomes 0 only when row 0 is bound again.
                data[helper.layoutPosition].isSelect = true
                block(data[helper.layoutPosition])
                //关闭上一个选中状态
                notifyItemChanged(helper.layoutPosition)
                // -1 means nothing to clear, and the size check skips a stored index left past the
                // end of a shorter list.
                if (selectedPosition != -1 && selectedPosition < data.size) {
                    data[selectedPosition].isSelect = false
                    notifyItemChanged(selectedPosition)
                }
                return@setOnClickListener
            } else if (!item.isCanSelect!!) {
                return@setOnClickListener
            } else if (item.isCanSelect!!) {
                if (helper.layoutPosition == selectedPosition) return@setOnClickListener
                data[helper.layoutPosition].isSelect = true
                block(data[helper.layoutPosition])
                //关闭上一个选中状态
                notifyItemChanged(helper.layoutPosition)
                if (selectedPosition != -1 && selectedPosition < data.size) {
                    data[selectedPosition].isSelect = false
                    notifyItemChanged(selectedPosition)
                }
                return@setOnClickListener
            }
        }


    }

    /**
     * 设置是否展示信用卡
     */
    fun setShowAddCard(isShowCard: Boolean) {
        // Only stores the flag; rows change when they are bound again.
        showAddCard = isShowCard
    }

    fun setSelectedPosition(selectedPosition:Int){
        // The next click clears data at this index, and -1 makes it clear nothing.
        this.selectedPosition = selectedPosition
    }
}
