/*
 * Draws a full-screen guide overlay: a translucent grey layer with a clipped-out hole, a rounded
 * hint bubble centred near the middle, and two icon-and-label markers for choosing departure and
 * destination. onDraw recomputes bubbleRect each time it paints, and onTouchEvent uses that same
 * rectangle to decide whether a release dismisses the overlay. As a result, a tap only counts once
 * a frame has been drawn with holePath set.
 */
package com.zennorel.passenger.ui.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zennorel.core.util.UIUtil;
import com.zennorel.passenger.R;

public class GuideView extends View {
    private OnGuideClickListener clickListener;
    private Bitmap iconBitmap;
    private int departureX, departureY;
    private int destinationX, destinationY;
    private int bubbleOffsetY;
    private String hintText;
    private Paint paint;

    public GuideView(Context context) {
        super(context);
    }

    /**
     * Called after the overlay has removed itself from its parent.
     */
    interface OnGuideClickListener {
        void onGuideClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted until a hole path exists; the DIFFERENCE clip leaves the hole area
        // unpainted, so whatever lies beneath shows through it.
        if (holePath != null) {
            canvas.clipPath(holePath, Region.Op.DIFFERENCE);
            canvas.drawColor(getResources().getColor(R.color.grey_translucence));

            int iconSpace = UIUtil.dp2px(10f);
            UIUtil.dp2px(3f);
            UIUtil.dp2px(2f);
            int textHeight = UIUtil.sp2px(16);
            // The bubble extends 30dp past bubbleWidth on each side; for a 1080px-wide view with
            // bubbleWidth 400 and a 30dp offset of 90px, left is 540 - 200 - 90 = 250 and right is
            // 540 + 200 + 90 = 830.
            bubbleRect = new RectF(
                    getWidth() / 2 - bubbleWidth / 2 - UIUtil.dp2px(30f),
                    getHeight() / 2 - bubbleOffsetY + UIUtil.dp2px(40f),
                    getWidth() / 2 + bubbleWidth / 2 + UIUtil.dp2px(30f),
                    getHeight() / 2 + UIUtil.dp2px(63f)
            );
            canvas.drawRoundRect(bubbleRect, UIUtil.dp2px(30f),
                    UIUtil.dp2px(30f), bubblePaint);
            canvas.drawText(
                    hintText,
                    (getWidth() >> 1) - (bubbleWidth >> 1),
                    (getHeight() >> 1) + UIUtil.dp2px(50f),
                    paint
            );

            canvas.drawBitmap(iconBitmap, departureX, departureY, paint);
            // Labels sit 10dp right of the icon, with the baseline half a 16sp text height below
            // the icon's top.
            canvas.drawText(getResources().getText(R.string.home_guide_select_departure).toString(),
                    departureX + iconSpace + iconBitmap.getWidth(), departureY + (textHeight / 2), paint);

            canvas.drawBitmap(iconBitmap, destinationX, destinationY, paint);
            canvas.drawText(getResources().getText(R.string.home_guide_select_destination).toString(),
                    destinationX + iconSpace + iconBitmap.getWidth(), destinationY + (textHeight / 2), paint);
        }
    }

    private Path holePath;
    private RectF bubbleRect;
    private int bubbleWidth;
    private Paint bubblePaint;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Consuming the down event is what makes the view receive the matching up event.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float eventX = event.getX();
                float eventY = event.getY();
                // Edges count as inside; before any bubble is drawn bubbleRect is null and
                // releases are consumed without effect.
                if (bubbleRect != null && eventX >= bubbleRect.left && eventX <= bubbleRect.right
                        && eventY >= bubbleRect.top && eventY <= bubbleRect.bottom) {
                    setVisibility(View.GONE);
                    // remove
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parent.removeView(GuideView.this);
                    }

                    if (clickListener != null) {
                        clickListener.onGuideClick();
                    }
                }
                return true;
        }

        return super.onTouchEvent(event);
    }

    public void setOnGuideClickListener(GuideView.OnGuideClickListener listener) {
        this.clickListener = listener;
    }
}
