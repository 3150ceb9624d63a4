/*
 * Loads the wallet web page and exposes this activity to its JavaScript as the object android, so
 * the page can open an order's detail screen by id.
 */
package com.zennorel.passenger.ui.home

import android.os.Bundle
import android.webkit.JavascriptInterface
import com.zennorel.business.ext.configure
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity

/**
 * 钱包页面
 */
class WalletActivity : BaseWebViewActivity() {

    override fun checkTitle(): Boolean {
        return false
    }

    override fun initView(token: Bundle?) {
        super.initView(token)
        shareWebView.configure()
        shareWebView.addJavascriptInterface(this, "android")
    }

    @JavascriptInterface
    fun goToOrderDetail(orderid: String) {
        if (orderid.isNotEmpty()) {
            OrderStrokeDetailActivity.start(this, orderid)
        }
    }


    companion object
}
