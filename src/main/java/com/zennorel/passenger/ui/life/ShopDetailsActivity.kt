/*
 * Shows one merchant's details screen: it reads the merchant id and coordinates that start put
 * into the launch intent, asks the presenter to load that shop, and fills the header, photo strip
 * and two coupon lists when the showShopInfo callback delivers a ShopInfoBean. The shopInfo field
 * it stores there is the state every click handler reads, so taps that need the shop do nothing
 * until the first load arrives. Claiming coupons goes through receiveCoupon, and the
 * showDiscountData callback reloads the shop and routes the user to the ordering screen or the
 * coupon list. onCreate sets up views, then data, then listeners.
 */
package com.zennorel.passenger.ui.life

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.setOnRxClickListener
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.setHorizontalLayoutManager
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.WelfareCouponDetailsActivity
import com.zennorel.passenger.ui.home.widget.dialog.OpenMemberSuccessDialog
import com.zennorel.passenger.ui.home.widget.dialog.ShopDiscountDialog
import com.zennorel.passenger.ui.life.adapter.ShopDiscountAdapter
import com.zennorel.passenger.ui.life.adapter.ShopDishesAdapter
import com.zennorel.passenger.ui.life.contract.ShopDetailsContract
import com.zennorel.passenger.ui.life.impl.ShopDetailsImpl
import com.zennorel.passenger.ui.life.model.CouponInfoBean
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.blankj.utilcode.util.SPUtils
import com.zhihu.matisse.imagepreview.ImageViewPreviewActivity

import kotlinx.android.synthetic.main.activity_shop_details.*

import java.util.Locale

class ShopDetailsActivity : BaseMvpActivity<ShopDetailsContract.View, ShopDetailsContract.Presenter>(),
    ShopDetailsContract.View {

    /**
     * Null until showShopInfo runs, and replaced on every reload; only this class assigns it.
     */
    var shopInfo: ShopInfoBean? = null
        private set

    override var mPresenter: ShopDetailsContract.Presenter = ShopDetailsImpl()

    val shopDishesAdapter by lazy { ShopDishesAdapter() }
    /**
     * The number given to each adapter matches the third argument that receiveCoupon gets for that
     * list's coupons: 1 here, 2 for the welfare list.
     */
    val shopDiscountAdapter by lazy { ShopDiscountAdapter(1) }
    val shopWelfareDiscountAdapter by lazy { ShopDiscountAdapter(2) }

    /**
     * Created on first use and reused for every coupon-rule tap; its callback does nothing.
     */
    val shopDiscountRuleDialog by lazy { ShopDiscountDialog(this) { } }

    /**
     * Kept so a second tap does not open another notice dialog while this one is non-null.
     */
    var alertDialog: KAlertDialogBuilder? = null

    companion object {
        /**
         * The extra keys and types here must match the reads in initData and showDiscountData,
         * which fall back to -1 and 0.0 when an extra is missing.
         */
        fun start(context: Context, merchantId: Int, lat: Double, lng: Double) {
            with(Intent(context, ShopDetailsActivity::class.java)) {
                putExtra("merchant_id", merchantId)
                putExtra("lat", lat)
                putExtra("lng", lng)
                context.startActivity(this)
            }
        }
    }

    override fun getLayoutResource() = R.layout.activity_shop_details

    /**
     * Each list gets an empty data set and its adapter now, so the RecyclerViews are laid out
     * before showShopInfo swaps in real data.
     */
    fun initData() {
        mPresenter.loadNearbyShops(
            true,
            intent.getIntExtra("merchant_id", -1),
            intent.getDoubleExtra("lat", 0.0),
            intent.getDoubleExtra("lng", 0.0)
        )

        rv_dishes.setHorizontalLayoutManager(this)
        shopDishesAdapter.run {
            setNewData(mutableListOf())
            rv_dishes.adapter = shopDishesAdapter
        }

        tv_discount_coupon.setLinearLayoutWithDivider(this)
        shopDiscountAdapter.run {
            setNewData(mutableListOf())
            tv_discount_coupon.adapter = this
        }

        tv_welfare_coupon.setLinearLayoutWithDivider(this)
        shopWelfareDiscountAdapter.run {
            setNewData(mutableListOf())
            tv_welfare_coupon.adapter = this
        }
    }

    fun initEvent() {
        tv_select_branch_shop.setOnRxClickListener {
            // A shop with no branches opens nothing; showShopInfo also hides this view when branch
            // is not above zero.
            if (shopInfo?.branch == 0) {
                return@setOnRxClickListener
            }
            shopInfo?.apply { ShopBranchActivity.start(this@ShopDetailsActivity, merchant_id) }
        }

        tv_shop_map.setOnRxClickListener {
            shopInfo?.apply { ShopMapActivity.start(this@ShopDetailsActivity, this) }
        }

        tv_shop_phone.setOnRxClickListener {
            shopInfo?.apply {
                // Dials only when the shop has a phone number.
                merchant_phone?.apply { dialPhone(this@ShopDetailsActivity) }
            }
        }

        // Gathers every coupon in discount.coupon whose status is 0 into a comma-joined id string,
        // e.g. ids 5 and 9 give "5,9,". With none, the user goes straight to the ordering screen;
        // otherwise all of them are claimed in one request.
        tv_now_call.setOnRxClickListener {
            shopInfo?.apply {
                var couponIds = ""
                discount?.coupon?.forEach { discount ->
                    if (discount.status == 0) {
                        couponIds += "${discount.id},"
                    }
                }
                if (couponIds.isEmpty()) {
                    ShopNowCallActivity.startWithShop(this@ShopDetailsActivity, this)
                } else {
                    mPresenter.receiveCoupon(true, merchant_id, 1, couponIds, 2)
                }
            }
        }

        shopDishesAdapter.setOnItemChildClickListener { adapter, view, position ->
            val intent = Intent(this, ImageViewPreviewActivity::class.java)
            // 添加一组String类型的图片地址，用于图片浏览器加载
            intent.putStringArrayListExtra("extra_string_list", shopDishesAdapter.data as ArrayList<String>)
            // 添加一个int值，表明当前点击图片的位置
            intent.putExtra("extra_position", position)
            // 开始进入图片浏览器页面
            startActivity(intent)
        }

        // On the status button, status 0 claims that single coupon and status 1 opens the ordering
        // screen; any other status does nothing. The rule button shows the coupon in the shared
        // rule dialog.
        shopDiscountAdapter.setOnItemChildClickListener { adapter, view, position ->
            val discount = adapter.getItem(position) as CouponInfoBean
            when (view.id) {
                R.id.mtv_status -> {
                    when (discount.status) {
                        0 -> {
                            shopInfo?.apply { mPresenter.receiveCoupon(true, merchant_id, 1, discount.id.toString()) }
                        }
                        1 -> {
                            shopInfo?.apply { ShopNowCallActivity.startWithShop(this@ShopDetailsActivity, this) }
                        }
                    }
                }
                R.id.tv_rule -> {
                    shopDiscountRuleDialog.showCouponInfo(discount)
                }
            }
        }

        shopWelfareDiscountAdapter.setOnItemChildClickListener { adapter, view, position ->
            val discount = adapter.getItem(position) as CouponInfoBean
            when (view.id) {
                R.id.mtv_status -> {
                    // Only coupons with send_rule 3 can be claimed or used from here: status 0
                    // claims it with type 2, status 1 opens the coupon list at position 1. Any
                    // other send_rule shows an in-shop notice dialog instead.
                    if (discount.send_rule == 3) {
                        when (discount.status) {
                            0 -> {
                                shopInfo?.apply {
                                    mPresenter.receiveCoupon(true, merchant_id, 2, discount.id.toString())
                                }
                            }
                            1 -> {
                                DiscountCouponActivity.startWithPosition(this@ShopDetailsActivity, 1)
                            }
                        }
                    } else {
                        if (alertDialog == null) {
                            alertDialog = alertDialog {
                                setTitle("")
                                setMessage(getString(R.string.title_into_shop_text))
                                positiveButtonRes(R.string.dialog_confirm_delete_sentence)
                                {

                                }
                                setCancelable(false)
                                setOnCancelListener {
                                    alertDialog = null
                                }
                                show()
                            }
                        }
                    }

                }
                R.id.tv_rule -> {
                    // The details page opens for every status except 2 and 3.
                    if (discount.status != 2) {
                        if (discount.status != 3) {
                            WelfareCouponDetailsActivity.startWithCouponId(this, discount.id, false)
                        }
                    }
                }
            }
        }

        iv_back.setOnRxClickListener {
            // Reads the service phone saved in shared preferences and asks for confirmation before
            // dialing it.
            val phone = SPUtils.getInstance().getString("sp_service_phone").toString()
            val dialog = AlertDialog.Builder(this@ShopDetailsActivity)
                .setTitle(R.string.dialog_call_phone_title)
                .setMessage(getString(R.string.dialog_call_phone_content, phone))
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.contact_call_text) { _, _ ->
                    phone.dialPhone(UIUtil.getContext())
                }
                .show()
            // Set after show(), when the dialog's window exists, so the background dims by 30
            // percent.
            dialog.window?.attributes?.dimAmount = 0.3f
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    fun initView() {
        setTransparentBar(false)
        // The back arrow is tinted white and used as the action bar's up indicator only if the
        // drawable loads.
        val backArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_white)
        if (backArrow != null) {
            backArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
            supportActionBar?.setHomeAsUpIndicator(backArrow)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showShopInfo(shopInfoBean: ShopInfoBean) {
        shopInfo = shopInfoBean

        tv_shop_name.text = shopInfoBean.name

        if (shopInfoBean.branch > 0) {
            tv_select_branch_shop.show()
            // The branch count is formatted into the localized label, for example 3 branches fill
            // the string's number slot with 3.
            tv_select_branch_shop.text = String.format(Locale.getDefault(), getString(R.string.shop_branch_count), shopInfoBean.branch)
        } else {
            tv_select_branch_shop.hide()
        }

        tv_shop_desc.text = String.format(
                Locale.getDefault(),
                getString(R.string.shop_attribute_ave_spend),
                shopInfoBean.attribute,
                shopInfoBean.ave_spend
        )

        shopDishesAdapter.setNewData(shopInfoBean.imgs)

        // The image counter appears only for more than two photos, e.g. 3 images show "3"; with
        // two or fewer it is hidden, and with a null list it is left unchanged.
        shopInfoBean.imgs?.run {
            if (this.size > 2) {
                tv_img_count.text = shopInfoBean.imgs!!.size.toString()
                tv_img_count.show()
            } else {
                tv_img_count.hide()
            }
        }

        if (shopInfoBean.description?.isNotEmpty() == true) {
            llt_desc.show()
            // The HTML description is turned into plain text; Android N and later take the legacy
            // mode flag, older versions use the one-argument call.
            val desc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(shopInfoBean.description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(shopInfoBean.description)
            }.toString()

            tv_desc.text = desc
        }

        tv_business_hours.text = "${shopInfoBean.status_txt} ${shopInfoBean.job_time_txt}"

        tv_shop_address.text = shopInfoBean.address
        tv_spend_time.text = shopInfoBean.distance

        // Each coupon section is shown only when its list has items; this method never hides a
        // section again.
        if (!shopInfoBean.discount?.coupon.isNullOrEmpty()) {
            llt_discount_coupon.show()
            shopDiscountAdapter.setNewData(shopInfoBean.discount?.coupon)
        }

        if (!shopInfoBean.discount?.merchantCoupon.isNullOrEmpty()) {
            llt_welfare_coupon.show()
            shopWelfareDiscountAdapter.setNewData(shopInfoBean.discount?.merchantCoupon)
        }
    }

    override fun showDiscountData(discountData: DiscountDataBean?) {
        // Reloads the shop so coupon statuses shown in the lists reflect the claim.
        mPresenter.loadNearbyShops(
            true,
            intent.getIntExtra("merchant_id", -1),
            intent.getDoubleExtra("lat", 0.0),
            intent.getDoubleExtra("lng", 0.0)
        )

        // A non-null result with both coupon lists empty skips the success dialog and goes
        // straight to the ordering screen. A null result still shows the dialog.
        if (discountData != null && discountData.merchantCoupon.isNullOrEmpty() && discountData.coupon.isNullOrEmpty()) {
            shopInfo?.apply { ShopNowCallActivity.startWithShop(this@ShopDetailsActivity, this) }
            return
        }

        OpenMemberSuccessDialog(
            this,
            discountData
        ) {
            // After the dialog, a non-null merchantCoupon opens the coupon list at position 1;
            // otherwise the user goes to the ordering screen.
            shopInfo?.apply {
                if (discountData?.merchantCoupon != null) {
                    DiscountCouponActivity.startWithPosition(this@ShopDetailsActivity, 1)
                } else {
                    ShopNowCallActivity.startWithShop(this@ShopDetailsActivity, this)
                }
            }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData must run before initEvent because the listeners are attached to adapters that
        // initData gives to the lists.
        initView()
        initData()
        initEvent()
    }
}
