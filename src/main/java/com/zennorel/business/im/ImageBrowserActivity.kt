/*
 * Shows one image, from a URL passed as an intent extra, in a drag-to-dismiss pager, with an
 * optional shared-element transition on launch. initView builds a single PhotoView, loads the
 * image into it and backs the pager's adapter with the photoViews list. The drag listener hides
 * the back button during a drag, shows it again on restore and finishes the activity on exit. A
 * long press opens a save dialog that saves the image once storage-write permission is held,
 * asking for it first if needed.
 */
package com.zennorel.business.im

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.zennorel.business.R
import com.zennorel.business.im.widget.dialog.SavePictureDialog
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.view.DragViewPager
import com.zennorel.core.commonext.hideView
import com.zennorel.core.commonext.showView
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.saveImage
import com.github.chrisbanes.photoview.PhotoView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ImageBrowserActivity : BaseUnMvpActivity(), View.OnClickListener {

  companion object {
    private const val EXTRA_URLS = "extra_urls"

    /**
     * 从Activity中启动
     */
    fun start(
      context: Context, urls: String,
      compat: ActivityOptionsCompat? = null,
    ) {
      val intent = Intent(context, ImageBrowserActivity::class.java)
      intent.putExtra(EXTRA_URLS, urls)
      // With options, their bundle carries the transition into this activity; the photo uses the
      // transition name "transition_view", so the launching view must share that name to animate.
      if (compat == null) {
        context.startActivity(intent)
      } else {
        ContextCompat.startActivity(context, intent, compat.toBundle())
      }
    }


  }

  val viewPager: DragViewPager by lazy {
    findViewById<DragViewPager>(R.id.viewpager)
  }

  val photoViews: MutableList<PhotoView> by lazy {
    ArrayList<PhotoView>()
  }

  /**
   * Null when the extra is missing, in which case initView builds no page, adapter or drag
   * listener, and only the back button works.
   */
  val Url: String? by lazy {
    intent.getStringExtra(EXTRA_URLS)
  }


  override fun getLayoutResource(): Int {
    return R.layout.activity_browser_image
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setSwipeBackEnable(false)
    initView()
  }

  val backButton: View by lazy {
    findViewById(R.id.iv_back)
  }

  private fun initView() {
    setTransparentBar()
    Url?.let {
      val imagePhoto = View.inflate(this, R.layout.item_image, null) as PhotoView
      imagePhoto.setOnClickListener(this@ImageBrowserActivity)
      // transitionName exists only from Lollipop on, so older versions get no shared-element name.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        imagePhoto.transitionName = "transition_view"
      }
      photoViews.add(imagePhoto)
      it.loadImage(imagePhoto, R.drawable.icon_default_photo_holder)
      //设置初始显示的imageview
      viewPager.currentShowView = photoViews[0]
      // The adapter creates no views: instantiateItem adds the stored view from photoViews,
      // destroyItem removes it, and isViewFromObject matches them by identity.
      viewPager.adapter = object : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
          container.removeView(photoViews[position] as View)
        }
        override fun getCount(): Int {
          return photoViews.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
          container.addView(photoViews[position])
          return photoViews[position]
        }


        override fun isViewFromObject(view: View, obj: Any): Boolean {
          return view === obj
        }

      }
      viewPager.setOnDragListener(object : DragViewPager.OnDragListener {


        override fun onPictureLongClick() {//save image
          val dialog = SavePictureDialog(this@ImageBrowserActivity)
          dialog.setClickListener(object : SavePictureDialog.OnSavePictureClick {
            override fun onSaveClick() {
              // When permission is already held the image is saved at once; otherwise onGranted in
              // the request callback performs the same save.
              if (XXPermissions.isGranted(this@ImageBrowserActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Url?.saveImage(this@ImageBrowserActivity)
              } else {
                XXPermissions.with(this@ImageBrowserActivity)
                    .permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {

                      override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        Url?.saveImage(this@ImageBrowserActivity)
                      }

                      override fun onDenied(
                        permissions: MutableList<String>,
                        deniedForever: Boolean,
                      ) {

                        showDeniedDialog(
                          getString(R.string.need_location_permission),
                          permissions
                        )
                      }
                    })


              }


            }
          })
          dialog.show()
        }

        override fun onExit() {
          this@ImageBrowserActivity.finish()
        }

        override fun onDragRestore() {
          backButton.showView()
        }

        override fun onViewExit(view: View) {
          this@ImageBrowserActivity.finish()
        }

        // 隐藏返回按钮
        override fun onDragStart() {
          backButton.hideView()
        }
      })
    }
    // 点击回退
    backButton.setOnClickListener {
      finish()
      // finish() only marks the activity to close, so the click is still tracked after it.
      SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
  }




  @SensorsDataInstrumented
  override  fun onClick(v: View) {
    // Taps on the photo only record an analytics click; nothing else happens.
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }


}
