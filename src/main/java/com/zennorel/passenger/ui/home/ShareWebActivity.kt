/*
 * Hosts a web page inside BaseWebViewActivity and adds sharing and result reporting, both driven
 * by an integer type passed in the launch intent. start() packs the url, type, order id and share
 * text into the intent and launches for a result, and the lazy fields read them back on first use.
 * With type 3 the top-right icon opens a single reused ShareDialogFragment filled with the page
 * title and url. With type 2, both closing and backing out of the last page set RESULT_OK for the
 * caller.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.ShareDialogFragment

class ShareWebActivity : BaseWebViewActivity() {

    companion object {
            fun start(
                context: Activity,
                url: String,
                orderId: String = "",
                content: String = "",
                type: Int = 2
            ) {
            Intent(context, ShareWebActivity::class.java).apply {
                // A height parameter of 60 converted to pixels is appended with &, so the url
                // passed in is expected to already contain a query string.
                putExtra("url", "$url${"&helght=${60.intDimenToPx()}"}")
                putExtra("type", type)
                putExtra("order_id", orderId)
                putExtra("share_content", content)
                putExtra("title", "")
                // Launches for a result with request code 181, so the caller's onActivityResult
                // must match that code to see the RESULT_OK set for type 2.
                context.startActivityForResult(this, 181)
            }
        }

    }

    /**
     * Defaults to 2, the same as start(), so an intent without this extra behaves as the
     * result-reporting kind.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 2) }

    private var shareDialog: ShareDialogFragment? = null

    private val rightIcon by lazy { findViewById<ImageView>(R.id.iv_right) }

    private val orderId: String by lazy { intent.getStringExtra("order_id").orEmpty() }

    private val shareContent by lazy { intent.getStringExtra("share_content") }

    override fun getLayoutResource(): Int {
        return R.layout.activity_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showCloseButton()
        // type 3 shows a share button in the top-right corner
        if (type == 3) {
            rightIcon.setImageResource(R.drawable.ic_h5_more_share)
            rightIcon.visible()
            rightIcon.setOnClickListener {
                showShareDialog(
                    title = getTitleTextView(),
                    content = shareContent,
                    link = mUrl,
                    type = 3,
                    orderId
                )
            }
        }
    }

    // type 2 reports a result back to the caller when closing
    override fun closeActivity() {
        if (type == 2) {
            setResult(Activity.RESULT_OK, Intent())
        }
        super.closeActivity()
    }

    private fun showShareDialog(title: String, content: String?, link: String?, type: Int, orderId: String) {
        // The dialog is created once and kept in shareDialog, so later taps refresh its data
        // through setShareData instead of building a new fragment.
        if (shareDialog == null) {
            shareDialog = ShareDialogFragment.newInstance()
        } else if (shareDialog!!.isAdded) {
            supportFragmentManager.beginTransaction().show(shareDialog!!).commit()
        }
        shareDialog?.setShareData(title, content, link, type, orderId)
        shareDialog?.show(supportFragmentManager, "share")
    }

    /**
     * Routes the toolbar back button through onBackPressed so it steps back through web history
     * before leaving.
     */
    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // The page closes only when the web view has no history left; a type 2 page then sets
        // RESULT_OK before finishing, the same as closeActivity.
        if (shareWebView.canGoBack()) {
            shareWebView.goBack()
        } else {
            if (type == 2) {
                setResult(Activity.RESULT_OK, Intent())
            }
            super.onBackPressed()
        }
    }
}
