/*
 * Hosts a web payment page for one order and closes once payment is settled. onCreate configures
 * the AdvancedWebView, shows a progress bar while pages load, and intercepts navigation. A URL
 * containing OrderManager's finishUrl with code 0 asks the presenter for pay details, whose
 * showPayDetail callback finishes; any other code finishes at once. orderHolder is registered with
 * OrderManager so that a paid-order update also finishes the screen, and onDestroy unregisters it.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.zennorel.business.ext.configure
import com.zennorel.business.ext.isValidUrl
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.AdvancedWebView
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.PayDetailContract
import com.zennorel.passenger.ui.home.impl.PayDetailImpl
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class PayWebActivity : BaseMvpActivity<PayDetailContract.View, PayDetailContract.Presenter>(),
    PayDetailContract.View {

    override var mPresenter: PayDetailContract.Presenter = PayDetailImpl()

    private val webView by lazy { findViewById<AdvancedWebView>(R.id.web_view) }

    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }

    /**
     * Read lazily from the launching intent; a missing extra becomes an empty string.
     */
    val mOrderId by lazy { intent.getStringExtra("extra_order_id") ?: "" }

    /**
     * Presenter callback after loadPayDetail; it only closes the screen.
     */
    override fun showPayDetail() {
        finish()
    }

    /**
     * Lazily read like mOrderId; an absent url extra loads an empty string.
     */
    val mUrl by lazy { intent.getStringExtra("url") ?: "" }

    override fun getLayoutResource(): Int = R.layout.activity_pay_web

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        webView.configure()
        // Only page start and page finish do anything here: they show and hide the progress bar.
        webView.setListener(this, object : AdvancedWebView.Listener {
            override fun onPageStarted(p0: String?, p1: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onDownloadRequested(
                p0: String?,
                p1: String?,
                p2: String?,
                p3: Long,
                p4: String?,
                p5: String?
            ) {
            }

            override fun onPageError(p0: Int, p1: String?, p2: String?) {
            }

            override fun onExternalPageRequest(p0: String?) {
            }

            override fun onPageFinished(p0: String?) {
                progressBar.visibility = View.GONE
            }
        })
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(p0: WebView?, url: String): Boolean {
                if (url.contains(OrderManager.instance.finishUrl)) {
                    val uri = Uri.parse(url)
                    val errorCode = uri.getQueryParameter("code")
                    // A missing code gives null, which is not 0, so the page exits. For example,
                    // ...?code=0 loads pay details, while ?code=1 exits.
                    if (errorCode?.toInt() == 0) {
                        mPresenter.loadPayDetail(mOrderId)
                    } else {
                        exitPage()
                    }
                    // Returning false lets the WebView keep loading the finish URL while the
                    // screen waits for the presenter or closes.
                    return false
                }
                if (url.contains("lema://") || url.contains(".apk")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // URLs that pass isValidUrl get the default WebViewClient handling. Anything else
                // is consumed by returning true, so the WebView does not load it.
                if (isValidUrl(url)) return super.shouldOverrideUrlLoading(p0, url)
                return true
            }
        }
        webView.loadUrl(mUrl)
        SensorsDataAutoTrackHelper.loadUrl2(webView, mUrl)
        // Paired with removeOrderHolder in onDestroy.
        OrderManager.instance.addOrderHolder(orderHolder)
    }

    /**
     * Property initializers run at construction, so this is already set when onCreate registers
     * it, even though it is declared below onCreate.
     */
    private val orderHolder = object : OrderManager.OrderHolder {
        override fun onOrderPayChanged(order: OrderInfoBean) {
            if (order.isPay()) finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
        OrderManager.instance.removeOrderHolder(orderHolder)
    }

    fun exitPage() {
        finish()
    }

    /**
     * Returns RESULT_OK with the paid order under extra_order, then finishes.
     */
    override fun onOrderPaid(order: OrderInfoBean) {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        intent.putExtra("extra_order", order)
        finish()
    }
}
