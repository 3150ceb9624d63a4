/*
 * Builds a non-cancelable update prompt sized from the display width, with the version shown from
 * the VersionModel. The release text and the close button's visibility are set later by
 * showContent, which also shows the dialog. Both buttons first call recordShown. Close then passes
 * the dialog to the caller's block. Update either starts the Google update flow or downloads
 * data.apk_url inside the app.
 */
package com.zennorel.passenger.ui.welcome.widget

import android.app.Activity
import android.app.Dialog
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennorel.business.ui.model.VersionModel
import com.zennorel.business.util.GoogleUtil
import com.zennorel.business.util.MapUtility
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.setTopMargin
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.DateTimeUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.download.DownloadApkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils

class UpdateAppDialog(
    context: Activity,
    data: VersionModel,
    block: (UpdateAppDialog) -> Unit
) : Dialog(context, R.style.dialogTransparent) {

    /**
     * Kept typed as Activity so the package checks, the Google update and the download all receive
     * the Activity that was passed in.
     */
    private val activity: Activity = context
    private val contentView: TextView

    private val closeButton: ImageView
    private val updateButton: TextView
    private val versionView: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)

        LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null)
            .also {
                setContentView(it)

                // Clearing the decor view's padding keeps any decor padding from shrinking the
                // content inside the width set next.
                window!!.decorView.setPadding(0, 0, 0, 0)
                window!!.attributes.apply {
                    width = (window!!.windowManager.defaultDisplay.width * 0.76).toInt()
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    // The changed width and height only take effect once the attributes are
                    // assigned back to the window; editing the returned object alone is not
                    // enough.
                    window!!.attributes = this
                }
                setCancelable(false)

                // cl_content is 76% of the display width and keeps a 606:794 width-to-height
                // ratio. On a 1080-pixel-wide display the width is 820 (from 820.8) and the height
                // is 820.8 × 794 / 606 ≈ 1075.
                with(it.findViewById<ConstraintLayout>(R.id.cl_content)) {
                    layoutParams = layoutParams.apply {
                        width = (window!!.windowManager.defaultDisplay.width * 0.76).toInt()
                        height =
                            (window!!.windowManager.defaultDisplay.width * 0.76 * 794 / 606).toInt()
                    }
                }
                contentView = it.findViewById<TextView>(R.id.tv_content).apply {
                    // ScrollingMovementMethod lets long release text scroll inside the TextView.
                    movementMethod = ScrollingMovementMethod.getInstance()
                }
                closeButton = it.findViewById(R.id.iv_close)
                updateButton = it.findViewById(R.id.tv_update)
                versionView = it.findViewById<TextView>(R.id.tv_version).apply {
                    // English gets a 68 dp top margin and every other language gets 60 dp,
                    // converted to pixels.
                    setTopMargin(SizeUtils.dp2px(if (AppLanguageUtils.getAppLanguage() == "en") 68f else 60f))
                    text = data.version_id
                }
                // Close does not dismiss the dialog; the block receives this instance and is
                // responsible for closing it.
                closeButton.setOnClickListener {
                    recordShown(data)
                    block(this)
                }
                // Update also records the prompt as seen but leaves the dialog open, so it stays
                // on screen while the update flow or download runs.
                updateButton.setOnClickListener {
                    recordShown(data)
                    // 检查 Google 服务和设备兼容性
                    val isGmsInstalled =
                        MapUtility.checkPackageInstalled(activity, "com.google.android.gms");
                    val isVendingInstalled =
                        MapUtility.checkPackageInstalled(activity, "com.android.vending");

                    // The Google update flow is used only when Play services report available and
                    // both packages are installed; otherwise the package downloads in the app.
                    if (GoogleUtil.isGooglePlayServicesAvailable(activity)
                        && isGmsInstalled
                        && isVendingInstalled
                    ) {
                        GoogleUtil.startGoogleUpdate(activity, 1001)
                    } else {
                        DownloadApkUtils.startDownload(activity, data.apk_url, 2)
                    }
                }
            }
    }

    /**
     * Only the first matching mode writes a value. Show-once stores the version_id.
     * Show-first-open-today stores today's compact date directly followed by the version_id in one
     * string. If neither mode applies, nothing is stored.
     */
    private fun recordShown(model: VersionModel) {
        when {
            model.isShowOne() ->
                SPUtils.getInstance().put(
                    "update_is_show_once",
                    model.version_id
                )

            model.isShowOpenFirstToday() ->
                SPUtils.getInstance().put(
                    "update_is_show_open_first_today",
                    DateTimeUtil.formatCompactDate(System.currentTimeMillis()) + model.version_id
                )
        }
    }

    /**
     * The constructor never fills tv_content, so this call is what supplies the text. It returns
     * the same dialog so the call can be chained.
     */
    fun showContent(content: String, canClose: Boolean): UpdateAppDialog {
        contentView.text = content
        if (canClose) {
            closeButton.visible()
        } else {
            closeButton.gone()
        }
        show()
        return this
    }
}
