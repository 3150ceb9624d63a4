/*
 * Shows one dialog for two outcomes, chosen by the runtime type of data. A DiscountDataBean hides
 * the member card and fills a coupon list, using platform coupons or else merchant coupons, with a
 * title that shows the count and a throttled close icon. A MemberBean hides the list and shows the
 * member card, which applyLevelTheme restyles for levels 1 to 3. Any other type gets only the
 * shared setup. In every case confirm dismisses and then runs block.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.boldKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.core.ext.setLeftMargin
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.ext.setRightMargin
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.CouponListCardAdapter
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.jakewharton.rxbinding2.view.RxView
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 *   已开通会员 弹窗
 *   已开通优惠券展示弹窗
 */
class OpenMemberSuccessDialog<T> : Dialog {

    /**
     * cardView is the outer container whose visibility decides whether the card shows at all.
     * cardContentView is the styled card inside it.
     */
    private var cardView: View
    private var cardContentView: View? = null
    /**
     * The adapters are lazy, so only the one for the coupon kind actually shown gets built.
     */
    val discountCardAdapter by lazy { CouponListCardAdapter(1) }
    val welfareDiscountCardAdapter by lazy { CouponListCardAdapter(2) }
    private var tvTitle: TextView
    private var rvCouponCard: RecyclerView
    private var tvName: TextView? = null
    private var tvType: TextView? = null
    private var tvMessage: TextView? = null
    private var ivBadge: ImageView? = null
    private var tvTime: TextView? = null
    private var ivLema: ImageView? = null
    private var ivbottomLema: ImageView? = null
    private var tvConfirm: TextView
    private var ivCloseDialog: ImageView
    /**
     * This is a pixel height, used only to size the coupon list.
     */
    private var screenHeight: Int = 0

    constructor(
        context: Context,
        data: T,
        block: () -> Unit
    ) : super(context, R.style.dialogTransparent) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val win = window
        if (win != null) {
            // defaultDisplay.height gives the display height in pixels.
            screenHeight = win.windowManager.defaultDisplay.height
        }

        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_open_member_success, null)
        setContentView(contentView)
        setDialogLayout(gravity = Gravity.CENTER)
        tvTitle = contentView.findViewById(R.id.tv_title)
        cardView = contentView.findViewById(R.id.flt_member_card)
        rvCouponCard = contentView.findViewById(R.id.rv_coupon_card)
        cardContentView = contentView.findViewById(R.id.cl_member_card)
        tvName = contentView.findViewById(R.id.tv_name)
        tvType = contentView.findViewById(R.id.tv_type)
        tvMessage = contentView.findViewById(R.id.tv_message)
        ivBadge = contentView.findViewById(R.id.iv_badge)
        tvTime = contentView.findViewById(R.id.tv_time)
        ivLema = contentView.findViewById(R.id.iv_lema)
        ivbottomLema = contentView.findViewById(R.id.iv_bottom_lema)
        ivCloseDialog = contentView.findViewById(R.id.iv_close)
        tvConfirm = contentView.findViewById(R.id.tv_confirm)
        // The inner card is made visible for every data type. Whether anyone sees it depends on
        // cardView.
        cardContentView?.let { it.visible() }
        // dismiss comes before block, so the dialog is already closing when the caller's code
        // runs.
        tvConfirm.setOnClickListener {
            dismiss()
            block()
        }
        // Each margin is 20 dp converted to pixels.
        cardContentView?.let { it.setLeftMargin(20.toPx()) }
        cardContentView?.let { it.setRightMargin(20.toPx()) }
        cardContentView?.let { it.setBottomMargin(20.toPx()) }
        tvName?.textSize = 15F
        // T is erased at runtime, so the layout is chosen by checking the concrete type of data.
        if (data is DiscountDataBean) {
            cardView.gone()
            rvCouponCard.visible()
            tvConfirm.text = context.getString(R.string.use_now_now)
            ivCloseDialog.visible()
            rvCouponCard.setLinearLayoutWithDivider(context)
            val discounts = data.coupon
            // Platform coupons take precedence. Merchant coupons are used only when coupon is null
            // or empty. If both are empty, the list stays visible with no adapter and the default
            // title.
            if (!discounts.isNullOrEmpty()) {
                //动态设置couponCard列表显示大小
                val params = rvCouponCard.layoutParams
                // With screenHeight 2000, three or more coupons give 700 px, and one or two
                // coupons give 600 px.
                params.height = if (data.coupon!!.size > 2)
                    (screenHeight * 0.35).toInt()
                else
                    (screenHeight * 0.3).toInt()
                rvCouponCard.layoutParams = params
                //设置兑换优惠券标题
                var text = String.format(
                    Locale.getDefault(),
                    context.getString(R.string.dialog_title_redeem_coupon),
                    data.coupon?.size
                )
                tvTitle.text = text
                rvCouponCard.adapter = discountCardAdapter
                discountCardAdapter.setNewData(data.coupon)
            } else {
                val welfare = data.merchantCoupon
                if (welfare.isNullOrEmpty().not()) {
                    //动态设置couponCard列表显示大小
                    val params = rvCouponCard.layoutParams
                    // Uses the same sizing rule as platform coupons: more than two items get 35%
                    // of the screen height, otherwise 30%.
                    params.height = if (data.merchantCoupon!!.size > 2)
                        (screenHeight * 0.35).toInt()
                    else
                        (screenHeight * 0.3).toInt()
                    rvCouponCard.layoutParams = params
                    //设置商家优惠券标题
                    var text = String.format(
                        Locale.getDefault(),
                        context.getString(R.string.dialog_title_merchant_coupon),
                        data.merchantCoupon?.size
                    )
                    tvTitle.text = text
                    rvCouponCard.adapter = welfareDiscountCardAdapter
                    welfareDiscountCardAdapter.setNewData(data.merchantCoupon)
                }
            }

            // throttleFirst passes only the first tap in each 500 ms window, so quick repeated
            // taps trigger one dismiss.
            RxView.clicks(ivCloseDialog).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                dismiss()
            }
        } else if (data is MemberBean) {
            //恭喜您开通会员
            tvTitle.text = context.resources.getString(R.string.congratulations_open_member)
            cardView.setVisible(true)
            rvCouponCard.setVisible(false)
            tvConfirm.text = context.getString(R.string.common_comfirn)
            ivCloseDialog.setVisible(false)
            // boldKeyword gets bold_text as the part of name to emphasise.
            tvName?.text = data.name.boldKeyword(data.bold_text)
            tvType?.text = data.type_text
            tvTime?.text = data.display_expired_time
            // Only levels 1, 2 and 3 restyle the card. Any other level keeps the layout's default
            // drawables and colors.
            if (data.level == 1) {
                applyLevelTheme(
                    R.drawable.ic_ly_verification_bg,
                    R.drawable.ic_ly_badge,
                    R.drawable.ic_ly_right_arrow,
                    R.drawable.ic_ly_lema,
                    R.drawable.ic_ly_line,
                    getColorCompat(R.color.color_e3e5ff)
                )
            } else if (data.level == 2) {
                applyLevelTheme(
                    R.drawable.ic_my_verification_bg,
                    R.drawable.ic_my_badge,
                    R.drawable.ic_my_right_arrow,
                    R.drawable.ic_my_lema,
                    R.drawable.ic_my_line,
                    getColorCompat(R.color.color_61627a)
                )
            } else if (data.level == 3) {
                applyLevelTheme(
                    R.drawable.ic_cy_verification_bg,
                    R.drawable.ic_cy_badge,
                    R.drawable.ic_cy_right_arrow,
                    R.drawable.ic_cy_lema,
                    R.drawable.ic_cy_line,
                    getColorCompat(R.color.color_78391c)
                )
            }
        }
    }

    /**
     * Applies one colour to all four text fields and swaps in the card background and images for a
     * level. badgeRes becomes the name's left drawable, while arrowRes goes into the view named
     * ivBadge.
     */
    private fun applyLevelTheme(
        @DrawableRes bgRes: Int,
        @DrawableRes badgeRes: Int,
        @DrawableRes arrowRes: Int,
        @DrawableRes lemaRes: Int,
        @DrawableRes bottomLemaRes: Int,
        @ColorInt color: Int
    ) {
        cardContentView?.setBackgroundResource(bgRes)
        tvName?.setLeftDrawableRes(badgeRes)
        tvName?.setTextColor(color)
        tvType?.setTextColor(color)
        tvMessage?.setTextColor(color)
        tvTime?.setTextColor(color)
        ivBadge?.setImageResource(arrowRes)
        ivLema?.setImageResource(lemaRes)
        ivbottomLema?.setImageResource(bottomLemaRes)
    }

    /**
     * If the dialog is already showing, nothing happens, so repeated calls do not re-show it.
     */
    override fun show() {
        if (!isShowing) super.show()
    }

}
