/*
 * Binds recharge options into item_my_wallet rows, showing the recharge amount and, when there is
 * one, a bonus amount with its currency and flag labels. isSelected lives on each bean and is only
 * read here. Whoever changes it has to refresh the adapter for the highlighted background and
 * check mark to follow.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.TextUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.MyWalletModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyWalletAdapter :
    BaseQuickAdapter<MyWalletModel.RechargeStrategyBean, BaseViewHolder>(R.layout.item_my_wallet) {
    override fun convert(helper: BaseViewHolder, item: MyWalletModel.RechargeStrategyBean) {
        helper.setText(R.id.tv_recharge_amount, item.recharge_amount)
        helper.setText(R.id.tv_give_amount, item.give_amount)

        // Bonus views show unless give_amount is empty or exactly "0", so "0.00" still shows.
        // setGone(id, true) means visible here.
        if (!TextUtils.isEmpty(item.give_amount) && !TextUtils.equals("0", item.give_amount)) {
            helper.setGone(R.id.tv_give_amount, true)
            helper.setGone(R.id.tv_give_amount_currency, true)
            helper.setGone(R.id.tv_give_amount_flag, true)
        } else {
            helper.setGone(R.id.tv_give_amount, false)
            helper.setGone(R.id.tv_give_amount_currency, false)
            helper.setGone(R.id.tv_give_amount_flag, false)
        }

        // 选中状态需要加背景
        if (item.isSelected) {
            helper.setBackgroundRes(R.id.ctl_my_wallet, R.drawable.bg_my_wallet_selected)
            helper.setGone(R.id.iv_bg_duihao, true)
        } else {
            helper.setBackgroundRes(R.id.ctl_my_wallet, R.drawable.bg_stroke_083870_4dp)
            helper.setGone(R.id.iv_bg_duihao, false)
        }
    }
}
