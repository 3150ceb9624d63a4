/*
 * Shows a swipeable full-screen preview of image URLs taken from the launching intent, built on
 * BaseImagePreviewActivity, which supplies the pager and calls back on page changes and background
 * opacity. The lazily read list feeds the page counter and the save action, which saves the
 * current page once write-storage permission is granted.
 */
package com.zennorel.business.mvp

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.requestPermission
import com.zennorel.core.ext.saveImage
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ImgsPreviewActivity : BaseImagePreviewActivity<UnMvpConstract.View, UnMvpConstract.Presenter>(), View.OnClickListener {
    /**
     * Read on first access. A missing extra gives an empty list rather than null, so size checks
     * never see null.
     */
    val imgArray by lazy {
        intent.getStringArrayListExtra(EXTRA_IMGS) ?: ArrayList<String>()
    }

    override fun getImageUrls(): MutableList<String> {
        return imgArray
    }

    override fun onImagePageSelected(position: Int) {
        super.onImagePageSelected(position)
        // Positions are zero-based, so the third of five images shows 3/5.
        tvCount.text = "${position + 1}/${imgArray.size}"
    }

    /**
     * The back and save controls are visible only while the background is opaque, and are hidden
     * again in the translucent state below.
     */
    override fun onBackgroundOpaque() {
        fltSave.show()
        mIvBack.show()
    }

    override fun onBackgroundTranslucent() {
        fltSave.hide()
        mIvBack.hide()
    }

    override fun getLayoutResource(): Int = R.layout.activity_imgs_preview

    override var mPresenter: UnMvpConstract.Presenter = UnMvpImpl()

    private val tvSave by lazy {
        findViewById<TextView>(R.id.tv_save)
    }
    private val tvCount by lazy {
        findViewById<TextView>(R.id.tv_count)
    }
    private val mIvBack by lazy {
        findViewById<ImageView>(R.id.iv_back)
    }
    private val fltSave by lazy {
        findViewById<View>(R.id.flt_save)
    }

    override fun initListener() {
        super.initListener()
        // The counter is shown only for two or more images; otherwise it keeps its layout
        // visibility.
        if (imgArray.size > 1) {
            tvCount.show()
        }
        mIvBack.setOnClickListener(this)
        tvSave.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> this.finish()
            R.id.tv_save -> {
                Manifest.permission.WRITE_EXTERNAL_STORAGE.requestPermission(this) {
                    // Saves only if permission was granted, picking the URL at the pager's current
                    // page.
                    if (it) imgArray[viewPager.currentItem].saveImage(this)
                }
            }
        }
        // Reports every click to the analytics SDK after handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {

        const val EXTRA_IMGS = "extra_imgs_array"

    }

}
