/*
 * Shows a dialog listing payment methods, saves the chosen one as JSON under "pay_type" plus the
 * user's uid, and passes it to block together with payScene. Nothing is listed or shown until
 * updateData runs. updateData sets the isSelect and isCanSelect flags on the beans it is given,
 * then hands the same list to the adapter. A choice is made in one of two ways: in scene 2 a tap
 * in the list returns it at once, and in the other scenes the confirm button returns the tapped
 * choice.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.adapter.SelectPayAdapter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class SelectPayTypeDialog(
    var mContext: Context,
    private val block: (bean: SupportPayBean, payScene: Int) -> Unit
) : Dialog(mContext, R.style.dialogTransparent) {
    private var adapter: SelectPayAdapter? = null
    /**
     * The current choice. updateData sets it and so do taps in the list, and confirm needs it to
     * be non-null.
     */
    private var selectedPay: SupportPayBean? = null
    /**
     * Stays 0 until updateData supplies a scene, so taps only record a choice until then.
     */
    private var payScene: Int = 0
    private var confirmButton: RoundedButton? = null


    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_select_pay_type, null)
        setContentView(view)
        setDialogLayout(ViewGroup.LayoutParams.WRAP_CONTENT)
        confirmButton = view.findViewById(R.id.btn_confirm)
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        confirmButton?.setOnClickListener {
            // Confirming with nothing chosen only shows a toast, and the dialog stays open.
            if (selectedPay == null) {
                ToastUtils.showShort(R.string.select_pay_type.getStringRes(context))
            } else {
                // Keying by uid keeps a separate saved choice for each user.
                SPUtils.getInstance()
                    .put("pay_type" + UserManeger.instanceLazy.uid, GsonUtil.toJson(selectedPay))
                block(selectedPay!!, payScene)
                dismiss()
            }
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.setLinearLayoutWithDivider(mContext)
        adapter = SelectPayAdapter {
            selectedPay = it
            //场景2下选中即保存并回调
            if (payScene == 2) {
                // A visa entry with card_id 0 is not saved, but it is still passed to block and
                // the dialog still closes.
                if (selectedPay?.pay_type == "visa" && selectedPay?.card_id != 0) {
                    SPUtils.getInstance().put(
                        "pay_type" + UserManeger.instanceLazy.uid,
                        GsonUtil.toJson(selectedPay)
                    )
                } else if (selectedPay?.pay_type != "visa") {
                    SPUtils.getInstance().put(
                        "pay_type" + UserManeger.instanceLazy.uid,
                        GsonUtil.toJson(selectedPay)
                    )
                }
                block(it, payScene)
                dismiss()
            }
        }
        adapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        recyclerView.adapter = adapter
    }


    fun updateData(
        data: List<SupportPayBean>,
        selectedPay: SupportPayBean?,
        payScene: Int = 0, isLite: Boolean = false,
        isShowAddCard: Boolean = false,
        couponPrice: Double = 0.0
    ) {
        // Both values are stored first because the loops below compare each item against
        // this.selectedPay.
        this.payScene = payScene
        this.selectedPay = selectedPay
        adapter?.setShowAddCard(isShowAddCard)
        // A null or empty pay_type leaves no row highlighted.
        if (TextUtils.isEmpty(this.selectedPay?.pay_type)) {
            adapter?.setSelectedPosition(-1)
        } else {
            var mCreditPayBean: SupportPayBean? = null

            for (item in data) {
                //已选企业支付但额度不足
                if (this.selectedPay?.pay_type == item.pay_type && item.pay_type == "company_pay" && TextUtils.equals(
                        mContext.getString(R.string.insufficient_credit),
                        item.company_des
                    )
                ) {
                    item.isSelect = false
                    //企业支付余额不足之后默认选中现金支付
                    mCreditPayBean = item
                } else {
                    // With isShowAddCard, visa needs a matching positive card_id. For example, if
                    // card 5 is chosen, card 5 is selected and card 7 is not. Without it, matching
                    // pay_type alone is enough, so every visa row is selected.
                    if (item.pay_type == "visa" && item.card_id == 0 && isShowAddCard
                    ) {
                        item.isSelect = false
                    } else {
                        item.isSelect = if (isShowAddCard) {
                            if (this.selectedPay?.pay_type == item.pay_type) {
                                if (item.pay_type == "visa") {
                                    item.card_id > 0 && this.selectedPay?.card_id == item.card_id
                                } else
                                    true
                            } else
                                false
                        } else {
                            this.selectedPay?.pay_type == item.pay_type
                        }
                    }

                }
            }
            // isSelect was cleared at 110, so this holds whenever that item was found. The first
            // cash_pay row is then selected, enabled and saved, and block gets scene 2 whatever
            // payScene was passed, with no dismiss.
            if (mCreditPayBean != null && !mCreditPayBean.isSelect) {
                var cashPayBean: SupportPayBean? = null
                for (item in data) {
                    if (item.pay_type == "cash_pay") {
                        cashPayBean = item
                        break
                    }
                }
                if (cashPayBean != null) {
                    cashPayBean.isSelect = true
                    cashPayBean.isCanSelect = true
                    this.selectedPay = cashPayBean
                    SPUtils.getInstance()
                        .put(
                            "pay_type" + UserManeger.instanceLazy.uid,
                            GsonUtil.toJson(this.selectedPay)
                        )
                    this.selectedPay?.let { block(it, 2) }


                }

            }

        }

        //余额不足不可用
        for (it in data) {
            LogUtils.e("企业支付1 " + it.isSelect + " " + it.pay_type)
            // This loop can only clear isCanSelect and never sets it back.
            when (it.pay_type) {

                "wallet_pay" -> {
                    // With balance 0.0 the wallet is disabled. With balance 20 and couponPrice 30
                    // it is disabled. With couponPrice 0 only a zero balance disables it. A null
                    // balance counts as 0 only in the coupon comparison.
                    if (it.balance == 0.0 || couponPrice != 0.0 && couponPrice > (it.balance
                            ?: 0.0)
                    ) {
                        it.isCanSelect = false
                    }
                }

                //企业余额
                "company_pay" -> {
                    if (TextUtils.equals(
                            mContext.getString(R.string.insufficient_credit),
                            it.company_des
                        )
                    ) {
                        it.isCanSelect = false
                    }

                }
                else -> {
                }
            }
        }
        // The adapter gets the list after its flags have been changed.
        adapter?.setNewData(data)
        val layoutParams = findViewById<LinearLayout>(R.id.llt_select_pay_type).layoutParams
        // Each row is given 70dp, capped at 560dp from 8 rows up. For example, 3 rows give 210dp
        // and 10 rows give 560dp.
        layoutParams.height = SizeUtils.dp2px(if (data.size >= 8) 560f else (data.size * 70f))
        findViewById<LinearLayout>(R.id.llt_select_pay_type).layoutParams = layoutParams
        // 60dp is kept below the list only when isShowAddCard is false.
        if (isShowAddCard) {
            findViewById<LinearLayout>(R.id.llt_select_pay_list).setBottomMargin(0)
        } else {
            findViewById<LinearLayout>(R.id.llt_select_pay_list).setBottomMargin(SizeUtils.dp2px(60f))
        }
        //更改文案
        confirmButton?.text = when (payScene) {
            0 -> R.string.common_comfirn.getStringRes(context)
            1 -> R.string.order_confirm_pick_up_now.getStringRes(
                context
            )
            else -> R.string.order_confirm_pick_up_subscribe.getStringRes(
                context
            )
        }
        // Scene 2 and any other value except 0, 1 and 3 hide the button, so the choice then comes
        // only from a tap.
        confirmButton?.setVisible(payScene == 0 || payScene == 1 || payScene == 3)
        // With isLite the contents are refreshed without showing the dialog.
        if (!isLite) {
            show()
        }
    }

}
