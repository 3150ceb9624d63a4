/*
 * Shows a bottom dialog for one order in one of two modes: a discount coupon or a member card. The
 * mode and the Parcelable beans come from the arguments that the factory methods set. In
 * onViewCreated, the dialog registers with OrderManager, sets up its views and listeners, then
 * binds the beans. The confirm button hands the ids to the presenter. The presenter reports back
 * through showUseCouponSuccess or showUseCouponFail. Each of these notifies the listener and
 * dismisses the dialog.
 */
package com.zennorel.passenger.ui.home.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.zennorel.business.mvp.BaseMvpBottomDialogFragment
import com.zennorel.business.util.FontsUtil
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.boldKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getFormattedStringWithArg
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.clearDrawables
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.contract.UseCouponContract
import com.zennorel.passenger.ui.home.impl.UseCouponPresenterImpl
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.UseCouponBean
import kotlinx.android.synthetic.main.dialog_use_coupon.*
import kotlinx.android.synthetic.main.dialog_use_coupon.view.*

/**
 * <pre>
 *     desc   : 优惠券弹窗
 * </pre>
 */
class UseCouponDialogFragment :
    BaseMvpBottomDialogFragment<UseCouponContract.View, UseCouponContract.Presenter>(),
    UseCouponContract.View {
    // Null when the arguments or the "order_id" key are missing; the confirm handler force-unwraps
    // it.
    private val orderId by lazy { arguments?.getString("order_id") }
    // True only when "is_coupon" was stored as true; missing arguments fall through to member
    // mode.
    private val isCoupon by lazy { arguments?.getBoolean("is_coupon")==true }
    // Kept only in memory, not in the arguments, so a recreated fragment has no listener; the
    // result callbacks skip it while it is null.
    private var successListener : UseCouponSuccessListener? = null
    private var coupon : UseCouponBean? = null
    private var member : MemberBean? = null
    // A fresh presenter for each dialog instance; getMPresenter returns this same object.
    private var presenter : UseCouponContract.Presenter = UseCouponPresenterImpl()
    // Success maps to onCouponConfirmed and failure maps to onCouponSelected, both with the order
    // the presenter returns.
    interface UseCouponSuccessListener{
        fun onCouponSelected(orderBean: OrderInfoBean)
        fun onCouponConfirmed(orderBean: OrderInfoBean)
    }

    // Both factories store "coupon_bean", because initData fills the shared price row from it in
    // either mode.
    companion object{
        fun newCouponInstance(orderId: String, coupon: UseCouponBean, listener: UseCouponSuccessListener): UseCouponDialogFragment {
            val fragment = UseCouponDialogFragment()
            fragment.setSuccessListener(listener)

            val bundle = Bundle()
            bundle.putString("order_id",orderId)
            bundle.putBoolean("is_coupon",true)
            bundle.putParcelable("coupon_bean",coupon)
            fragment.arguments = bundle

            return fragment
        }
        fun newMemberInstance(orderId: String,coupon: UseCouponBean,member: MemberBean, listener: UseCouponSuccessListener): UseCouponDialogFragment {
            val fragment = UseCouponDialogFragment()
            fragment.setSuccessListener(listener)

            val bundle = Bundle()
            bundle.putString("order_id",orderId)
            bundle.putBoolean("is_coupon",false)
            bundle.putParcelable("member_bean",member)
            bundle.putParcelable("coupon_bean",coupon)
            fragment.arguments = bundle


            return fragment
        }
    }

    fun setSuccessListener(listener: UseCouponSuccessListener) {
        successListener = listener
    }

    override fun getMPresenter() = presenter

    override fun getLayoutResource() = R.layout.dialog_use_coupon

    // Fills the currency, discounted price and original price from the coupon bean in both modes,
    // then binds only the card that matches isCoupon. Reads synthetic views, so it must run after
    // the layout is inflated.
    fun initData() {
        coupon = arguments?.getParcelable("coupon_bean")
        coupon?.let {couponBean->
            tv_code.text = couponBean.currency_code
            tv_discount_price.text = couponBean.discount_price_str
            tv_price.text = couponBean.price
        }
        if (isCoupon){
            bindCouponView(coupon)
        }else{
            member = arguments?.getParcelable("member_bean")
            bindMemberView(member)
        }
    }

    // Undoes the addOrderHolder call made in onViewCreated, so later status changes no longer
    // reach a destroyed dialog.
    override fun onDestroy() {
        super.onDestroy()
        OrderManager.instance.removeOrderHolder(orderHolder)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // While registered, a status change of the order reported by OrderManager runs dismiss().
        OrderManager.instance.addOrderHolder(orderHolder)
        // Removes any dismiss and cancel listeners already set on the dialog, before the views are
        // bound.
        if (dialog != null) {
            try {
                dialog?.setOnDismissListener(null)
                dialog?.setOnCancelListener(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The title is set first, then the click handlers, and the bean data last.
        initView()

        initListener()

        initData()


    }
    fun initView(){
        // Strikes through the original price. Assigning flags replaces every other paint flag on
        // that text.
        tv_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_title.text = if (isCoupon) R.string.use_coupon.getStringRes(context) else R.string.use_member.getStringRes(context)
    }
    // Shows the coupon card and hides the member card. Nothing is filled when the bean or its
    // nested coupon is null.
    private fun bindCouponView(coupon: UseCouponBean?) {
        llt_discount_coupon.visible()
        clt_member.gone()
        coupon?.let {bean->
            bean.coupon?.let {couponDiscountBean->
                tv_unit.typeface = FontsUtil.getInstance().typeface
                llt_discount_coupon.tv_price.typeface = FontsUtil.getInstance().typeface
                tv_off.typeface = FontsUtil.getInstance().typeface
                tv_type_text.paint.isFakeBoldText = true
                tv_type_text.text = couponDiscountBean.type_text
                tv_name.text = couponDiscountBean.name
                tv_date.text = couponDiscountBean.expired_at
                tv_unit.text = couponDiscountBean.unit
                tv_off.text = couponDiscountBean.unit
                // Type 1 shows the amount as a percentage, so "20" becomes "20%". Other types show
                // the raw amount.
                llt_discount_coupon.tv_price.text = if (couponDiscountBean.type == 1) couponDiscountBean.amount.plus("%") else couponDiscountBean.amount
                tv_usable_car.text = couponDiscountBean.usable_car
                tv_usable_car.clearDrawables()


                // The unit and off labels get the same text, but only one shows: off for type 1
                // and unit otherwise. The extra text row is hidden only for type 3.
                tv_unit.setVisible(couponDiscountBean.type != 1)
                tv_off.setVisible(couponDiscountBean.type == 1)
                llt_text.setVisible(couponDiscountBean.type != 3)
            }
        }
    }

    // Shows the member card and hides the coupon card. Levels 1 to 3 each pick a background,
    // badge, arrow, line and text colour. Any other level keeps the layout's own styling.
    private fun bindMemberView(member: MemberBean?) {
        clt_member.visible()
        llt_discount_coupon.gone()
        member?.let {bean->
            tv_card_name.text = bean.name.boldKeyword(bean.bold_text)
            tv_status?.text = bean.usable_car_type_name
            tv_card_valid_period?.text = bean.display_expired_time
            tv_card_type?.text = bean.type_text
            // surplus_free_count is turned into a string and formatted into the today_available
            // resource.
            tv_use_num?.text = R.string.today_available.getFormattedStringWithArg(bean.surplus_free_count.toString(), context)

            when(bean.level){
                1 -> {
                    applyMemberCardStyle(R.drawable.ic_me_member_ly_bg,
                        R.drawable.ic_ly_badge,
                        R.drawable.ic_ly_right_arrow,
                        R.drawable.ic_ly_line,
                        getColorCompat(R.color.color_e3e5ff)
                    )
                }
                2 -> {
                    applyMemberCardStyle(R.drawable.ic_me_member_my_bg,
                        R.drawable.ic_my_badge,
                        R.drawable.ic_my_right_arrow,
                        R.drawable.ic_my_line,
                        getColorCompat(R.color.color_61627a)
                    )
                }
                3 -> {
                    applyMemberCardStyle(R.drawable.ic_me_member_cy_bg,
                        R.drawable.ic_cy_badge,
                        R.drawable.ic_cy_right_arrow,
                        R.drawable.ic_cy_line,
                        getColorCompat(R.color.color_78391c)
                    )
                }
            }
        }
    }
    // Applies one level's background, badge, arrow and divider images, and gives six text views
    // the same colour. Also hides tv_use for every styled level.
    private fun applyMemberCardStyle(@DrawableRes bgRes: Int, @DrawableRes badgeRes: Int, @DrawableRes arrowRes: Int, @DrawableRes lineRes: Int, @ColorInt textColor: Int) {
        clt_member?.setBackgroundResource(bgRes)
        tv_card_name?.setLeftDrawableRes(badgeRes)
        tv_card_name?.setTextColor(textColor)
        tv_card_type?.setTextColor(textColor)
        tv_use_num?.setTextColor(textColor)
        tv_status?.setTextColor(textColor)
        tv_txt?.setTextColor(textColor)
        tv_card_valid_period?.setTextColor(textColor)
        iv_arrow?.setImageResource(arrowRes)
        iv_member_line?.setImageResource(lineRes)
        tv_use.gone()
    }

    private fun initListener() {
        // Both branches need non-null ids, and `!!` throws NullPointerException if one is missing.
        btn_confirm.setOnClickListener { view->
                if (isCoupon){
                    // Coupon mode calls cancelUseCoupon with the order id and the nested coupon's
                    // id.
                    getMPresenter().cancelUseCoupon(orderId!!, coupon?.coupon?.id!!)
                }else{
                    // Member mode calls useCoupon with the member id in place of a coupon id.
                    getMPresenter().useCoupon(orderId!!, member?.id!!)
                }


        }
        // Closing does not call either listener method.
        iv_close.setOnClickListener { view-> dismiss() }

    }

    override fun showUseCouponSuccess(orderBean: OrderInfoBean) {
        // use_type is passed through as given and is 0 when the bean or its coupon is absent.
        OrderManager.instance.couponUseType = coupon?.coupon?.use_type ?: 0
        // Sends a tracking event with a fixed label, the coupon's id as text, and its name, only
        // when a nested coupon exists.
        coupon?.coupon?.let {
            SensorsManager.trackVoucherUseClick("出行券", it.id.toString(), it.name)
        }
        if (successListener!=null){
            successListener!!.onCouponConfirmed(orderBean)
        }

        // Dismisses even when no listener is set.
        dismiss()
    }

    // Failure still passes the returned order to the listener, through onCouponSelected, and
    // closes the dialog.
    override fun showUseCouponFail(orderBean: OrderInfoBean) {
        if (successListener!=null){
            successListener!!.onCouponSelected(orderBean)
        }
        dismiss()
    }
    // Created with the fragment, so it is ready before onViewCreated registers it. Any status
    // change of any order it is told about closes the dialog.
    private val orderHolder = object :  OrderManager.OrderHolder{

        override fun onOrderStatusChanged(order: OrderInfoBean) {
                dismiss()
        }
    }

}
