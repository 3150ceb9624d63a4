/*
 * Runs a three-page swipeable intro that ends by opening LoginCheckActivity. onCreate calls
 * initView before setupViewPager, so the guide images are already built into mImageViews when the
 * pager adapter first asks for its count. A page-change listener keeps three dot views in step
 * with the current page. On the last page it swaps the dot row for a start button. Both the skip
 * text and the start button open LoginCheckActivity and finish this screen.
 */
package com.zennorel.passenger.ui.welcome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.passenger.R
import com.blankj.utilcode.util.SizeUtils

class GuideActivity : BaseUnMvpActivity() {

    /**
     * 轮播区域
     */
    val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.viewpager) }
    val point1: View by lazy { findViewById<View>(R.id.point1) }
    val point2: View by lazy { findViewById<View>(R.id.point2) }
    val point3: View by lazy { findViewById<View>(R.id.point3) }
    val llPoint: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_point) }
    val tvSkip: TextView by lazy { findViewById<TextView>(R.id.tv_skip) }
    val tvImmediately: Button by lazy { findViewById<Button>(R.id.tv_immediately) }
    /**
     * The list order sets the page order, and its three entries match the three dots and the
     * position branches 0 to 2 in onPageSelected.
     */
    private val guideImages = listOf(R.drawable.bg_guide_1, R.drawable.bg_guide_2, R.drawable.bg_guide_3)
    /**
     * This list is filled once in initView, and the adapter reuses these same ImageView instances
     * for every page visit.
     */
    val mImageViews = ArrayList<ImageView>(3)

    companion object {
        fun start(context: Context) {
            val i = Intent(context, GuideActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentBar()
        // This call must come before setupViewPager, or the adapter would report zero pages from
        // an empty mImageViews.
        initView()
        setupViewPager()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_guide
    }

    override fun needSwipeBack(): Boolean {
        return false
    }

    private fun setupViewPager() {
        viewPager.adapter = object : PagerAdapter() {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough here.
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The same ImageView is re-added on each visit, and destroyItem removing it first
                // keeps addView from failing on a view that still has a parent.
                container.addView(mImageViews[position])
                return mImageViews[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mImageViews[position])
            }

            override fun getCount(): Int {
                return mImageViews.size
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Every dot is reset before one is selected, so only one dot is ever wide. For
            // example, jumping from page 0 to 2 shrinks point1 to 7dp and widens point3 to 21dp. A
            // position above 2 would match no branch and leave all dots unselected.
            override fun onPageSelected(position: Int) {
                applyIndicatorState(point1, false)
                applyIndicatorState(point2, false)
                applyIndicatorState(point3, false)
                when (position) {
                    0 -> {
                        applyIndicatorState(point1, true)
                        llPoint.visible()
                        tvImmediately.gone()
                    }
                    1 -> {
                        applyIndicatorState(point2, true)
                        llPoint.visible()
                        tvImmediately.gone()
                    }
                    2 -> {
                        applyIndicatorState(point3, true)
                        llPoint.gone()
                        tvImmediately.visible()
                    }
                }
            }
        })
    }

    private fun initView() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setSwipeBackEnable(false)
        // onPageSelected does not fire for the first page shown, so point1 is marked selected
        // here; only its state is set, and its size comes from the layout.
        point1.isSelected = true
        for (i in guideImages.indices) {
            val image = ImageView(this)
            image.setImageResource(guideImages[i])
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            mImageViews.add(image)
        }
        // Finishing after the start keeps Back from returning to the guide.
        tvSkip.setOnClickListener {
            LoginCheckActivity.start(this)
            finish()
        }
        tvImmediately.paint.isFakeBoldText = true
        tvImmediately.setOnClickListener {
            LoginCheckActivity.start(this)
            finish()
        }
    }

    /**
     * A selected dot is 21dp wide and others are 7dp, with height always 7dp. At density 3 this
     * gives 63px versus 21px. Reassigning layoutParams makes the view lay out again at the new
     * size.
     */
    private fun applyIndicatorState(view: View, selected: Boolean) {
        view.isSelected = selected
        val params = view.layoutParams
        params.width = if (selected) SizeUtils.dp2px(21f) else SizeUtils.dp2px(7f)
        params.height = SizeUtils.dp2px(7f)
        view.layoutParams = params
    }

}
