/*
 * Shows a shop's name and address from a ShopInfoBean passed in the intent. It asks the presenter
 * for nearby shop data using the current location and handles the "now call" button. The shopInfo
 * field is shared state: it is set from the intent, replaced whenever showShopInfo is called, and
 * read by the button handler and showDiscountData. Pressing the button either goes straight to
 * ShopNowCallActivity or first asks the presenter to receive the shop's unclaimed coupons.
 * showDiscountData then continues to ShopNowCallActivity, either directly or through a dialog
 * callback.
 */
package com.zennorel.passenger.ui.life

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.widget.dialog.OpenMemberSuccessDialog
import com.zennorel.passenger.ui.life.contract.ShopMapContract
import com.zennorel.passenger.ui.life.impl.ShopMapImpl
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 商家地图
 */
class ShopMapActivity : BaseMvpActivity<ShopMapContract.View, ShopMapContract.Presenter>(),
    ShopMapContract.View {

    override var mPresenter: ShopMapContract.Presenter = ShopMapImpl()

    override fun getLayoutResource(): Int {
        return R.layout.activity_shop_map
    }

    /**
     * Readable from outside but only set here, from the intent in initView or the presenter's
     * result in showShopInfo.
     */
    var shopInfo: ShopInfoBean? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
    }

    fun initEvent(){
        RxView.clicks(findViewById<TextView>(R.id.tv_now_call)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                shopInfo?.also {
                    // Collects the ids of status-0 coupons with a trailing comma, e.g. ids 5
                    // (status 0), 7 (status 1) and 9 (status 0) give "5,9,". A null discount or
                    // coupon list leaves the string empty.
                    var couponIds = ""
                    it.discount?.coupon?.forEach {
                        if (it.status == 0) {
                            couponIds = "${couponIds}${it.id},"
                        }
                    }
                    if (couponIds.isEmpty()) {//无可领用的优惠券
                        // Here it is the outer shopInfo, since the shadowing coupon it exists only
                        // inside forEach.
                        ShopNowCallActivity.startWithShop(this@ShopMapActivity,it)
                    } else {//领取完所有优惠券
                        mPresenter.receiveCoupon(true,it.merchant_id, 1, couponIds, 2)
                    }
                }
            }
    }

    fun initView(){
        setWhiteStatus()
        // If the "shop_info" extra is absent, shopInfo stays null, no load is requested and both
        // text views get null text.
        shopInfo = intent.getParcelableExtra<ShopInfoBean>("shop_info")
        shopInfo?.also { info ->
            OrderManager.instance.location.also {
                mPresenter.loadNearbyShops(true, info.merchant_id, it.latitude, it.longitude)
            }
        }
        findViewById<TextView>(R.id.tv_title).text = shopInfo?.name
        findViewById<TextView>(R.id.tv_address).text = shopInfo?.address
    }

    override fun showShopInfo(shopInfoBean: ShopInfoBean) {
        this.shopInfo = shopInfoBean
    }

    override fun showDiscountData(bean: DiscountDataBean?) {
        // The safe call makes a null bean count as empty, so both a missing bean and an empty
        // coupon list skip the dialog.
        if (bean?.coupon.isNullOrEmpty()) {
            shopInfo?.also { ShopNowCallActivity.startWithShop(this@ShopMapActivity,it) }
        } else {
            val dialog = OpenMemberSuccessDialog(getContext(),bean){
                // The callback reads shopInfo when it runs, so it uses whatever showShopInfo last
                // stored.
                shopInfo?.also { ShopNowCallActivity.startWithShop(this@ShopMapActivity,it) }
            }
            dialog.show()
        }
    }

    companion object {
        fun start(context: Context, shopInfoBean: ShopInfoBean) {
            val intent = Intent(context, ShopMapActivity::class.java)
            intent.putExtra("shop_info", shopInfoBean)
            context.startActivity(intent)
        }
    }
}
