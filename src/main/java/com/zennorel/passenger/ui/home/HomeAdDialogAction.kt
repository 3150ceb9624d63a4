/*
 * Handles a click on a home ad popup. It first tracks the click with popup_id and title. It then
 * either copies the exchange code and opens the coupon screen, opens the coupon screen directly,
 * or routes the given link to the coupon list or a web page.
 */
package com.zennorel.passenger.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.model.HomeAdModel
import com.blankj.utilcode.util.ToastUtils

internal class HomeAdDialogAction(private val model: HomeAdModel, private val activity: MainActivity
) : Function1<String, Unit> {
  override fun invoke(it: String): Unit {
    SensorsManager.trackPopupClick(model.popup_id,
				model.title)
    // If jump_type is 1 but exchange_code is empty, control falls through to the link handling
    // below. Any jump_type other than 1 or 2 does the same.
    if (model.jump_type == 1) {
			if (!TextUtils.isEmpty(model.exchange_code)) {
				SensorsManager.trackVoucherCopy(model.exchange_code)
				val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
				cm.setPrimaryClip(ClipData.newPlainText("Label", model.exchange_code))
				DiscountCouponActivity.startWithExchangeCode(activity, model.exchange_code)
				ToastUtils.showShort(R.string.promotion_code_copied)
				return
			}
		} else if (model.jump_type == 2) {
			DiscountCouponActivity.startWithExchangeCode(activity)
			return
		}
    if (!TextUtils.isEmpty(it)) {
			if (it.startsWith("lmcar://coupon_list")) {
				DiscountCouponActivity.startWithExchangeCode(activity)
			} else {
				BaseWebViewActivity.start(activity, it, " ")
			}
		}
  }
}
