/*
 * Shows one broadcast, either as native title, time, text and image, or by handing an H5 link to
 * ShareWebActivity. Values from the launching intent fill the views first. loadBroadList then asks
 * the presenter for the full record, which comes back through onQueryBroadDetailSuccess. Image
 * loading waits for a layout pass and goes through the presenter. The view callback onBroadClick
 * sets the image height and loads the picture with rounded corners.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.doOnGlobalLayout
import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.contract.BroadContract
import com.zennorel.passenger.ui.home.impl.BroadImpl
import com.zennorel.passenger.ui.home.model.BroadBean

/**
 * 支持平铺和h5两种类型广播
 */
class BroadDetailActivity : BaseMvpActivity<BroadContract.View, BroadContract.Presenter>(), BroadContract.View {

    /**
     * The presenter is created together with the activity.
     */
    override var mPresenter: BroadContract.Presenter = BroadImpl()

    private val titleView: TextView by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val timeView: TextView by lazy {
        findViewById<TextView>(R.id.tv_time)
    }
    private val contentView: TextView by lazy {
        findViewById<TextView>(R.id.tv_content)
    }
    private val imageView: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_img)
    }
    /**
     * When the extra is missing this is 0, and 0 is still passed to loadBroadList.
     */
    private val broadId: Int by lazy {
        intent.getIntExtra("broad_id", 0)
    }
    /**
     * The empty-string defaults make initData skip the prefill for any extra that was not sent.
     */
    private val broadTitle: String by lazy {
        intent.getStringExtra("broad_title") ?: ""
    }
    private val broadTime: String by lazy {
        intent.getStringExtra("broad_time") ?: ""
    }
    private val broadImage: String by lazy {
        intent.getStringExtra("broad_image") ?: ""
    }

    /**
     * An empty URL hides the image view; otherwise the request runs after the next layout pass,
     * when the view has been measured.
     */
    private fun setImage(url: String) {
        imageView.setVisible(!TextUtils.isEmpty(url))
        if (!TextUtils.isEmpty(url)) {
            imageView.doOnGlobalLayout {
                mPresenter.loadBroadImage(url, imageView)
            }

        }

    }

    private fun initData() {
        if (!TextUtils.isEmpty(broadTitle)) {
            titleView.text = broadTitle
        }
        if (!TextUtils.isEmpty(broadTime)) {
            timeView.text = broadTime
        }
        if (!TextUtils.isEmpty(broadImage)) {
            setImage(broadImage)
        }
        // The detail request is sent in every case, whether or not any prefill was shown.
        mPresenter.loadBroadList(broadId)
    }

    override fun onBroadClick(height: Int, url: String) {
        // Assigning layoutParams again applies the new height to the view before the picture loads
        // into it.
        imageView.layoutParams = imageView.layoutParams.also {
            it.height = height
        }
        url.loadImage(imageView, R.drawable.bg_img_holder, cornerRadius = 8)
    }

    override fun getLayoutResource(): Int = R.layout.activity_broad_detail

    override fun onQueryBroadDetailSuccess(bean: BroadBean) {
        // A non-empty h5_url sends the user to the web page instead of filling the native views.
        if (!TextUtils.isEmpty(bean.h5_url)){
            // HTML entities are decoded, so "&amp;" in the stored URL becomes "&".
            val h5url = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(bean.h5_url, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(bean.h5_url)
            }.toString()
            // The web screen gets the decoded URL, the broadcast id as a string, and the subtitle
            // as its content, with type 3.
            ShareWebActivity.start(
                context = this,
                url = h5url,
                orderId = bean.id.toString(),
                content = bean.sub_title,
                type = 3
            )
            // This screen closes, so Back from the web page does not return here.
            finish()
        }else {
            titleView.text = bean.title
            timeView.text = bean.display_create_time
            contentView.text = bean.content
            // The image is reloaded only when the server URL differs from the prefilled one. For
            // example, a prefill "a.png" with a server value "" calls setImage(""), which hides
            // the view.
            if (broadImage != bean.img_url) {
                setImage(bean.img_url)
            }
        }
    }

    /**
     * The views are resolved lazily, so initData runs after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initData()
    }

    companion object {
        /**
         * Only the id is sent, so the screen stays blank until the presenter answers.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, BroadDetailActivity::class.java)
            intent.putExtra("broad_id", id)
            context.startActivity(intent)
        }

        /**
         * A null image is stored as a null extra and read back as "", so no image is prefilled.
         */
        fun startWithInfo(context: Context, id: Int, title: String, time: String, image: String?) {
            val intent = Intent(context, BroadDetailActivity::class.java)
            intent.putExtra("broad_id", id)
            intent.putExtra("broad_title", title)
            intent.putExtra("broad_time", time)
            intent.putExtra("broad_image", image)
            context.startActivity(intent)
        }
    }
}
