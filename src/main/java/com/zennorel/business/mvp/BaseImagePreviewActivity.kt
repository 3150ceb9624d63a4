/*
 * Gives a full-screen image pager to subclasses, which supply the URLs and react to page and
 * background changes. onCreate first makes the status bar transparent, then runs initView,
 * initData and initListener in that order. The lambda given to the adapter passes each alpha to
 * updateBackgroundAlpha, which paints the root view black at that opacity and calls
 * onBackgroundOpaque or onBackgroundTranslucent. The starting page comes from the intent, and the
 * adapter page is closed in onDestroy.
 */
package com.zennorel.business.mvp

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import cc.shinichi.library.view.HackyViewPager
import cc.shinichi.library.view.ImagePreviewAdapter
import com.zennorel.business.R
import kotlin.math.max
import kotlin.math.min

abstract class BaseImagePreviewActivity<V : BaseMvpView, T : BaseMvpPresenter<V>> :
  BaseMvpActivity<V, T>() {
  /**
   * Built on first access, so getImageUrls is read once, when initView sets the adapter.
   */
  protected val imageAdapter by lazy {
    ImagePreviewAdapter(
      this@BaseImagePreviewActivity,
      getImageUrls()
    )
  }
  protected val viewPager by lazy { findViewById<HackyViewPager>(R.id.view_pager) }
  private val rootView by lazy { findViewById<View>(R.id.root_view) }
  protected override var dealStatusBar: Boolean = false

  abstract fun getImageUrls(): MutableList<String>

  fun initView() {
    viewPager.adapter = imageAdapter
    imageAdapter.H { alpha -> updateBackgroundAlpha(this@BaseImagePreviewActivity,alpha) }
  }

  fun initData() {
    val intent = intent
    // A missing extra falls back to page 0; the explicit call is needed because the page listener
    // is not registered until initListener runs.
    val position = intent.getIntExtra("extra_img_position", 0)
    viewPager.currentItem = position
    onImagePageSelected(position)
  }

  open fun initListener() {
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {}

      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
      }

      override fun onPageSelected(position: Int) {
        onImagePageSelected(position)
      }
    })
  }

  open fun onImagePageSelected(position: Int) {}

  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val window = window
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      window.statusBarColor = Color.TRANSPARENT
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
    // initView must come first so the adapter exists before initData sets currentItem.
    initView()
    initData()
    initListener()
  }

  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.fade_in_150, R.anim.fade_out_150)
  }

  override fun onBackPressed() {
    finish()
  }

  /**
   * Clamps alpha to 0..1 and builds an ARGB black, e.g. 0.5 gives 127, hex 7f, color #7f000000;
   * 0.02 gives 5, padded to 05.
   */
  fun alphaToColor(alpha: Float): Int {
    val newAlpha = max(0.0f, min(1.0f, alpha))
    var alphaHex = Integer.toHexString(((255 * newAlpha).toInt()))
    alphaHex = if (alphaHex.length < 2) "0$alphaHex" else alphaHex
    alphaHex = alphaHex.toLowerCase()
    return Color.parseColor("#$alphaHex" + "000000")
  }

  override fun onDestroy() {
    super.onDestroy()
    // Lets the adapter release its page when the activity is destroyed.
    imageAdapter.closePage()
  }

  override fun needSwipeBack(): Boolean {
    return false
  }

  open fun onBackgroundOpaque() {}

  open fun onBackgroundTranslucent() {}
  companion object{
    private fun updateBackgroundAlpha(imagePreview: BaseImagePreviewActivity<*, *>, alpha: Float) {
      val color = imagePreview.alphaToColor(alpha)
      imagePreview.rootView.setBackgroundColor(color)
      // Tests the unclamped alpha, so any value at or above 1 counts as opaque.
      if (alpha >= 1.0) {
        imagePreview.onBackgroundOpaque()
      } else {
        imagePreview.onBackgroundTranslucent()
      }
    }
  }
}
