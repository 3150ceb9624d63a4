/*
 * Presenter for the merchant application form. submitApply turns a ShopApplyBean into a string map
 * and posts it, and loadSelectContent fetches the category choices the form offers. Both call
 * loading, run a scheduled request, and then call unloading in the success and error handlers
 * alike.
 */
package com.zennorel.passenger.ui.life.impl

import android.text.TextUtils
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.life.contract.ShopApplyContract
import com.zennorel.passenger.ui.life.model.SelectContentBean
import com.zennorel.passenger.ui.life.model.ShopApplyBean

class ShopApplyImpl :BaseMvpPresenterImpl<ShopApplyContract.View>(), ShopApplyContract.Presenter {
    override fun submitApply(shopApplyBean: ShopApplyBean) {
        mView?.loading()
        val map: MutableMap<String, String> = mutableMapOf()
        map.apply {
            // Calling toString() on a null field gives the text null, so these keys are always
            // sent.
            put("merchant_name", shopApplyBean.merchant_name.toString())
            put("merchant_address", shopApplyBean.merchant_address.toString())
            put("merchant_cate", shopApplyBean.merchant_cate.toString())
            // Optional remarks are added only when they are non-empty, so an empty or null value
            // leaves the key out of the map.
            if (!TextUtils.isEmpty(shopApplyBean.cate_remarks)) {
                shopApplyBean.cate_remarks?.also { put("cate_remarks", it) }
            }
            put("contacts_name", shopApplyBean.contacts_name.toString())
            // The country code and the number are joined with no separator, so code 1 and number
            // 234 give 1234.
            put("contacts_phone", shopApplyBean.contacts_phone_code + shopApplyBean.contacts_phone)
            if (!TextUtils.isEmpty(shopApplyBean.remarks)) {
                shopApplyBean.remarks?.also { put("remarks", it) }
            }
        }
        addSubscription(ApiManager.awesomeService.getMerchantApply(map)
            .compose(applyNetworkSchedulers())
            .subscribe(::onApplySubmitted, ::onApplySubmitError))
    }

    private fun onApplySubmitted(resultBean: ResultBean<*>) {
        mView?.showApplySuccess()
        mView?.unloading()
    }

    private fun onApplySubmitError(e: Throwable) {
        mView?.showError(e.message)
        mView?.unloading()
    }

    override fun loadSelectContent() {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.getMerchantCate()
            .compose(applyNetworkSchedulers())
            .subscribe(::onCategoriesLoaded, ::onCategoriesError))
    }

    private fun onCategoriesLoaded(resultBean: ResultBean<*>) {
        // The data is cast to a nullable list of SelectContentBean, so a null list reaches the
        // view as null.
        mView?.showSelectContent(resultBean.data as MutableList<SelectContentBean>?)
        mView?.unloading()
    }

    private fun onCategoriesError(e: Throwable) {
        mView?.showError(e.message)
        mView?.unloading()
    }

}
