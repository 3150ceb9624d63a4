/*
 * A pager indicator that draws a short bar under the selected title, lineWidth wide and 2
 * converted units tall. The navigator supplies title positions through onPositionDataProvide.
 * onPageSelected turns the chosen position into the bar rectangle and invalidates, and onDraw
 * paints it in the colour given by setColors. Scroll callbacks do nothing, so the bar jumps
 * between titles instead of sliding.
 */
package com.zennorel.business.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.model.PositionData
import com.zennorel.core.ext.toPx

class AwesomePagerIndicator(context: Context) : View(context), IPagerIndicator {
    private val lineWidth: Float = 20.toPx().toFloat()
    private var lineX: Float = 0.toFloat()
    private var lineColor: Int = -1
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val rectF: RectF = RectF()
    /**
     * Null until the navigator provides positions; before that, onPageSelected returns without
     * moving the bar.
     */
    private var positionData: List<PositionData>? = null

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positionData = dataList
    }

    override fun onPageSelected(i: Int) {
        if (positionData == null) return
        var sel = positionData!![i]
        // Example: a title from left 100 to right 200 gives lineX 150; if lineWidth came to 40 px,
        // the bar spans 130 to 170 and ends at the title's bottom edge.
        lineX = (sel.left + sel.width() / 2).toFloat()
        rectF.left = lineX - lineWidth / 2
        rectF.right = rectF.left + lineWidth
        rectF.top = sel.bottom - 2.toPx().toFloat()
        rectF.bottom = sel.bottom.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = lineColor
        canvas.drawRoundRect(rectF, lineX, rectF.right, paint)
    }

    fun setColors(d: Int) {
        lineColor = d
    }
}
