package com.zennorel.passenger.ui.home.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.zennorel.passenger.R

/**
 * Full-screen guide overlay added to the activity's decor view. Everything except a rounded hole
 * around the target view is darkened, and the custom guide view is placed above or below that
 * hole. Built with [Builder]; [show] attaches it and [hide] removes it.
 */
class GuideViewNew private constructor(context: Context) : RelativeLayout(context) {

    private var targetView: View? = null
    private var customGuideView: View? = null
    private var radius = 0
    private var offsetX = 0
    private var offsetY = 0
    private var paddingHorizontal = 0
    private var paddingVertical = 0
    private var guideLayoutParams: LayoutParams? = null
    private var direction = DIRECTION_BOTTOM
    private val holeRect = RectF()
    private val holePath = Path()

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The mask goes under the guide view; the hole around the target stays undarkened.
        canvas.save()
        if (!holeRect.isEmpty) {
            canvas.clipPath(holePath, Region.Op.DIFFERENCE)
        }
        canvas.drawColor(ContextCompat.getColor(context, R.color.grey_translucence))
        canvas.restore()
        super.dispatchDraw(canvas)
    }

    /**
     * Attaches the overlay to the decor view. The target must already be laid out, so callers
     * post this after layout.
     */
    fun show() {
        val decor = findActivity(context)?.window?.decorView as? FrameLayout ?: return
        if (parent != null) {
            return
        }
        locateHole(decor)
        customGuideView?.let { guide ->
            (guide.parent as? ViewGroup)?.removeView(guide)
            val params = guideLayoutParams ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.leftMargin = offsetX
            params.rightMargin = -offsetX
            if (direction == DIRECTION_TOP) {
                // Bottom edge of the guide view sits offsetY above the hole.
                params.addRule(ALIGN_PARENT_BOTTOM)
                params.bottomMargin = (decor.height - holeRect.top).toInt() + offsetY
            } else {
                params.topMargin = holeRect.bottom.toInt() + offsetY
            }
            addView(guide, params)
        }
        decor.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /** Removes the overlay from the decor view. */
    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
    }

    private fun locateHole(decor: View) {
        val target = targetView ?: return
        val targetLocation = IntArray(2)
        val decorLocation = IntArray(2)
        target.getLocationOnScreen(targetLocation)
        decor.getLocationOnScreen(decorLocation)
        val left = (targetLocation[0] - decorLocation[0]).toFloat()
        val top = (targetLocation[1] - decorLocation[1]).toFloat()
        holeRect.set(
            left - paddingHorizontal,
            top - paddingVertical,
            left + target.width + paddingHorizontal,
            top + target.height + paddingVertical
        )
        holePath.reset()
        holePath.addRoundRect(holeRect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
    }

    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) {
                return c
            }
            c = c.baseContext
        }
        return null
    }

    class Builder(context: Context) {
        private val guideView = GuideViewNew(context)

        fun setTargetView(target: View) {
            guideView.targetView = target
        }

        fun setCustomGuideView(view: View) {
            guideView.customGuideView = view
        }

        /** Corner radius of the hole, in pixels. */
        fun setRadius(radius: Int) {
            guideView.radius = radius
        }

        /** Horizontal shift of the guide view, in pixels. */
        fun setOffsetX(offsetX: Int) {
            guideView.offsetX = offsetX
        }

        /** Gap between the hole and the guide view, in pixels. */
        fun setOffsetY(offsetY: Int) {
            guideView.offsetY = offsetY
        }

        /** Extra room left and right of the target inside the hole, in pixels. */
        fun setPaddingHorizontal(padding: Int) {
            guideView.paddingHorizontal = padding
        }

        /** Extra room above and below the target inside the hole, in pixels. */
        fun setPaddingVertical(padding: Int) {
            guideView.paddingVertical = padding
        }

        fun setLayoutParams(params: RelativeLayout.LayoutParams) {
            guideView.guideLayoutParams = params
        }

        /** [DIRECTION_BOTTOM] puts the guide view below the hole, [DIRECTION_TOP] above it. */
        fun setDirection(direction: Int) {
            guideView.direction = direction
        }

        /** Taps on the overlay outside the guide view go to this listener. */
        fun setOnClickListener(listener: View.OnClickListener) {
            guideView.setOnClickListener(listener)
        }

        fun build(): GuideViewNew = guideView
    }

    companion object {
        const val DIRECTION_BOTTOM = 1
        const val DIRECTION_TOP = 2
    }
}
