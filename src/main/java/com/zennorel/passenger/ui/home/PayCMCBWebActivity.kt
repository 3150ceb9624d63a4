package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.zennorel.business.ext.configure
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.AdvancedWebView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.contract.PayDetailContract
import com.zennorel.passenger.ui.home.impl.PayDetailImpl
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.blankj.utilcode.util.LogUtils

class PayCMCBWebActivity : BaseMvpActivity<PayDetailContract.View, PayDetailContract.Presenter>(),
    PayDetailContract.View {

    override var mPresenter: PayDetailContract.Presenter = PayDetailImpl()
    private val webView by lazy {
        findViewById<AdvancedWebView>(R.id.web_view)
    }
    private val progressBar by lazy {
        findViewById<ProgressBar>(R.id.progress_bar)
    }

    /**
     * Missing extras become empty strings, so an activity started without them posts an empty body
     * to an empty URL.
     */
    val postData: String by lazy {
        intent.getStringExtra("postData") ?: ""
    }
    val url: String by lazy {
        intent.getStringExtra("url") ?: ""
    }
    private val referer: String by lazy {
        intent.getStringExtra("referer") ?: ""
    }

    companion object {
        const val REQUEST_PAY_INFO = 530

        /**
         * The caller receives the outcome in onActivityResult under REQUEST_PAY_INFO.
         */
        fun start(context: Activity, postData: String, url: String, referer: String) {
            LogUtils.d("jdoe", "pay_url=$url")
            Intent(context, PayCMCBWebActivity::class.java).apply {
                putExtra("postData", postData)
                putExtra("url", url)
                putExtra("referer", referer)
            }.also {
                context.startActivityForResult(it, REQUEST_PAY_INFO)
            }
        }
    }

    override fun onOrderPaid(order: OrderInfoBean) {
    }

    override fun showPayDetail() {

    }

    /**
     * Parses the link as an intent: URI and adds the BROWSABLE category. It also clears any
     * component and selector named in the link, so the system resolves the intent by its action,
     * data and categories. Parse failures and start failures, such as no app handling the link,
     * are printed and otherwise ignored.
     */
    fun openExternalUrl(url: String) {
        try {
            val uri = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            uri.addCategory("android.intent.category.BROWSABLE")
            uri.component = null
            uri.selector = null
            this.startActivity(uri)
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_cmcb_pay_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        webView.apply {
            configure()
            val that = this@PayCMCBWebActivity
            // These callbacks show the progress bar when a page starts and hide it when it
            // finishes. The external-page, error and download callbacks do nothing.
            this.setListener(that, object : AdvancedWebView.Listener {
                override fun onExternalPageRequest(url: String?) {

                }

                override fun onPageStarted(url: String?, favicon: Bitmap?) {
                    progressBar.visibility = View.VISIBLE
                }

                override fun onPageFinished(url: String?) {
                    progressBar.visibility = View.GONE
                }

                override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {

                }

                override fun onDownloadRequested(
                    url: String?,
                    fileName: String?,
                    mimeType: String?,
                    contentLength: Long,
                    contentDisposition: String?,
                    userAgent: String?
                ) {
                }
            })

            this.setWebChromeClient(object : WebChromeClient() {

                // newProgress is the WebView's load percentage from 0 to 100, written straight to
                // the bar.
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    progressBar.progress = newProgress
                }
            })
            this.setWebViewClient(object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@PayCMCBWebActivity.title = view?.title
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // cmcb:// 支付链接交由外部应用打开
                    if (url.startsWith("cmcb://")) {
                        openExternalUrl(url)
                        return true
                    }
                    return false
                }
            })

            this.settings.apply {
                //允许JavaScript自动打开窗口
                javaScriptCanOpenWindowsAutomatically = true
                //禁用文件访问
                allowFileAccess = false
            }

            // Sends postData as the POST body, encoded as UTF-8 by Kotlin's toByteArray default.
            // It runs last, after the listener, clients and settings are set, so the first load
            // already uses them.
            this.postUrl(this@PayCMCBWebActivity.url, postData.toByteArray())

        }
    }

    /**
     * Destroys the WebView together with the activity, releasing its page and resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }
}
