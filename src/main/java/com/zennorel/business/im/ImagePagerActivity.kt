package com.zennorel.business.im

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseImagePreviewActivity
import com.zennorel.business.mvp.UnMvpConstract
import com.zennorel.business.mvp.UnMvpImpl

/**
 * Pages through chat or order images, starting at the given one; tapping back or dragging an image
 * away closes it.
 */
class ImagePagerActivity : BaseImagePreviewActivity<UnMvpConstract.View, UnMvpConstract.Presenter>() {

    override var mPresenter: UnMvpConstract.Presenter = UnMvpImpl()

    override fun getLayoutResource(): Int = R.layout.activity_image_pager

    override fun getImageUrls(): MutableList<String> {
        return intent.getStringArrayListExtra(EXTRA_URLS) ?: ArrayList()
    }

    companion object {
        private const val EXTRA_URLS = "extra_urls"

        /**
         * Opens the images at [position]; from an activity the page scales up from the tapped [view].
         */
        fun start(context: Context, urls: List<String>, position: Int, view: View?) {
            val intent = Intent(context, ImagePagerActivity::class.java)
            intent.putStringArrayListExtra(EXTRA_URLS, ArrayList(urls))
            intent.putExtra("extra_img_position", position)
            if (context is Activity && view != null) {
                val compat = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
                ContextCompat.startActivity(context, intent, compat.toBundle())
            } else {
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }
}
