/*
 * Builds a vertical list of timeline rows from TimeLineBean items and draws the timeline beside
 * them: a dot or a start/end bitmap next to each row, joined by vertical segments. The constructor
 * reads the XML attributes into fields, then initPaints turns those fields into paints and loads
 * the two bitmaps. setTimeLineData adds, reuses or removes child rows, filling each one through
 * bindItemView. onDraw works from each child's getTop and height, so the decorations follow
 * wherever the rows were laid out.
 */
package com.zennorel.business.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zennorel.business.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TimelineLayout extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private boolean showLine, isNew;
    private int lineMarginLeft, lineMarginTop, lineStrokeWidth, lineColor;
    private int pointSize, pointColorStart, pointColorEnd;
    private int itemMarginLeft, itemMarginRight, topOffset, gapSize;
    /**
     * newItemOffset is in pixels and moves the line, dots and bitmaps right when isNew is set;
     * textHeight is filled by initPaints and read only when firstCenter is set.
     */
    private int newItemOffset = 80, textHeight = 0;
    private Paint linePaint, pointPaint;
    private boolean firstCenter = false;
    private OnItemMotifiy itemModifyListener;
    private int titleMaxLines, actionTextSize, textColor, itemMarginTop, itemMarginBottom, textStyle;
    private boolean showBitmap;
    private Bitmap startBitmap, endBitmap;
    private Paint bitmapPaint;

    public TimelineLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimelineLayout);
        showLine = typedArray.getBoolean(R.styleable.TimelineLayout_draw_line, true);
        showBitmap = typedArray.getBoolean(R.styleable.TimelineLayout_draw_bitmap, false);
        isNew = typedArray.getBoolean(R.styleable.TimelineLayout_is_new, false);
        // These two fallbacks of 10 are raw pixels, while the other dimension fallbacks go through
        // dpToPx.
        lineMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.TimelineLayout_line_margin_left, 10);
        lineMarginTop = typedArray.getDimensionPixelOffset(R.styleable.TimelineLayout_line_margin_top, 10);
        lineStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.TimelineLayout_line_stroke_width, dpToPx(context, 1));
        lineColor = typedArray.getColor(R.styleable.TimelineLayout_line_color, context.getResources().getColor(R.color.time_line_color));
        pointSize = typedArray.getDimensionPixelSize(R.styleable.TimelineLayout_point_size, dpToPx(context, 3));
        pointColorStart = typedArray.getColor(R.styleable.TimelineLayout_point_color, context.getResources().getColor(R.color.colorPrimary));
        pointColorEnd = typedArray.getColor(R.styleable.TimelineLayout_point_color, context.getResources().getColor(R.color.color_f98546));
        titleMaxLines = typedArray.getInt(R.styleable.TimelineLayout_tiem_title_line, 3);
        actionTextSize = typedArray.getDimensionPixelOffset(R.styleable.TimelineLayout_action_text_size, 0);
        firstCenter = typedArray.getBoolean(R.styleable.TimelineLayout_first_center, false);
        textColor = typedArray.getColor(R.styleable.TimelineLayout_text_color_one, context.getResources().getColor(R.color.color_1c2134));
        textStyle = typedArray.getInt(R.styleable.TimelineLayout_text_style, Typeface.NORMAL);
        itemMarginTop = typedArray.getDimensionPixelOffset(R.styleable.TimelineLayout_item_margin_top, dpToPx(context, 10));
        itemMarginBottom = typedArray.getDimensionPixelOffset(R.styleable.TimelineLayout_item_margin_bottom, dpToPx(context, 10));
        itemMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.TimelineLayout_item_margin_left, dpToPx(context, 45));
        itemMarginRight = typedArray.getDimensionPixelOffset(R.styleable.TimelineLayout_item_margin_right, dpToPx(context, 20));
        typedArray.getBoolean(R.styleable.TimelineLayout_item_modification, false);
        typedArray.recycle();

        // topOffset is how far below a row's top the following line segment starts, and gapSize is
        // the space kept above the next row's top where that segment ends.
        topOffset = dpToPx(context, 20);
        gapSize = dpToPx(context, 3);
        // LinearLayout skips onDraw by default, so without this call no decorations would appear.
        setWillNotDraw(false);
        // Must run after the attributes are read, because the paints take lineColor,
        // lineStrokeWidth and pointColorStart from the fields.
        initPaints();
    }

    private View createItemView(TimeLineBean timeLineBean, int type) {
        // Inflating with a null parent drops the root's layout_ parameters, which is why the
        // params are set on the next line.
        View itemView = inflater.inflate(R.layout.item_timeline, null);
        itemView.setLayoutParams(getItemLayoutParams(type));
        bindItemView(timeLineBean, itemView, type);
        return itemView;
    }

    /**
     * Serves both new and reused rows, so it sets text, color and describe visibility every time;
     * type is the row index, and 0 marks the first row.
     */
    private void bindItemView(TimeLineBean timeLineBean, View itemView, int type) {
        if (showLine && !TextUtils.isEmpty(timeLineBean.describe)) {
            itemView.setMinimumHeight(dpToPx(getContext(), 40));
        }

        if (isNew) {
            TextView tv_new = itemView.findViewById(R.id.tv_new);
            // The badge appears only on rows after the first whose item is unpassed; INVISIBLE
            // rather than GONE keeps its space so rows stay aligned.
            tv_new.setVisibility(type != 0 && timeLineBean.unpassed ? View.VISIBLE : View.INVISIBLE);
        }

        RelativeLayout rll_content = itemView.findViewById(R.id.rll_content);
        // The extra 30px of left padding keeps the text clear of decorations that isNew has moved
        // right.
        rll_content.setPadding(isNew ? itemMarginLeft + 30 : itemMarginLeft, 0, 0, 0);

        TextView tv_action = itemView.findViewById(R.id.tv_action);
        // A non-empty subtitle is shown in place of the title.
        tv_action.setText(!TextUtils.isEmpty(timeLineBean.subtitle) ? timeLineBean.subtitle : timeLineBean.title);
        tv_action.setTextColor(textColor);
        if (actionTextSize > 0) {
            tv_action.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
        }
        // Styles outside NORMAL (0) to BOLD_ITALIC (3) fall back to NORMAL; for example, 5 gives
        // NORMAL and 1 gives BOLD.
        tv_action.setTypeface(Typeface.DEFAULT, textStyle > Typeface.BOLD_ITALIC || textStyle < Typeface.NORMAL ? Typeface.NORMAL : textStyle);
        TextView tv_describe = itemView.findViewById(R.id.tv_describe);
        tv_action.setMaxLines(titleMaxLines);

        if (!TextUtils.isEmpty(timeLineBean.describe)) {
            tv_describe.setText(timeLineBean.describe);
            tv_describe.setVisibility(View.VISIBLE);
        } else {
            tv_describe.setVisibility(View.GONE);
        }
    }

    /**
     * 画线　多点时情况下
     */
    private void drawTimelineLines(Canvas c) {
        // Each segment runs from the previous row's top + paddingTop + topOffset down to the
        // current row's top minus gapSize. Example at density 3: topOffset is 60px and gapSize
        // 9px, so with row 0 at top 0 and row 1 at top 200, the segment runs from y=60 to y=191.
        int childCount = getChildCount();
        float childStartY = 0;
        for (int i = 0; i <= childCount - 1; i++) {
            View childAt = getChildAt(i);
            if (i != 0) {
                float childEndY = getChildAt(i).getTop() - gapSize;
                // Same x as the dot centers in drawDots, so the line passes through the dots.
                float startX = (isNew ? lineMarginLeft + newItemOffset : lineMarginLeft),
                        endX = (isNew ? lineMarginLeft + newItemOffset : lineMarginLeft);
                c.drawLine(startX, childStartY, endX, childEndY, linePaint);
            }
            // Updated after drawing, so on the next pass childStartY belongs to the previous row.
            childStartY = childAt.getTop() + childAt.getPaddingTop() + topOffset;
        }
    }

    /**
     * 画线　多点时情况下
     */
    private void drawBitmapLines(Canvas c) {
        // Follows the same segment walk as drawTimelineLines, but moves each end down by half of
        // the start or end bitmap's height so it meets the bitmaps.
        int childCount = getChildCount();
        float childStartY = 0;
        float childStartYAtBitmap, childEndYAtBitmap, startX, endX;
        for (int i = 0; i <= childCount - 1; i++) {
            View childAt = getChildAt(i);
            if (i != 0) {
                float childEndY = getChildAt(i).getTop() - gapSize;
                childStartYAtBitmap = childStartY + (startBitmap.getHeight() >> 1);
                childEndYAtBitmap = childEndY + (endBitmap.getHeight() >> 1);
                startX = (isNew ? lineMarginLeft + newItemOffset : lineMarginLeft) + (startBitmap.getWidth() >> 2);
                endX = (isNew ? lineMarginLeft + newItemOffset : lineMarginLeft) + (startBitmap.getWidth() >> 1);

                c.drawLine(startX, childStartYAtBitmap, endX, childEndYAtBitmap, linePaint);
            }
            childStartY = childAt.getTop() + childAt.getPaddingTop() + topOffset;
        }
    }

    /**
     * 画点(处第一点颜色外，其他为默认颜色)
     */
    private void drawDots(Canvas c) {
        // The shared pointPaint is recolored on every pass: the first row gets pointColorStart and
        // the rest get pointColorEnd. Each dot's center y is top + paddingTop + lineMarginTop,
        // with radius pointSize.
        final int childCount = getChildCount();
        for (int i = 0; i <= childCount - 1; i++) {
            pointPaint.setColor(i == 0 ? pointColorStart : pointColorEnd);
            View childAt = getChildAt(i);
            final int childCenterY = childAt.getTop() + childAt.getPaddingTop() + lineMarginTop;
            c.drawCircle(isNew ? lineMarginLeft + newItemOffset : lineMarginLeft, childCenterY, pointSize, pointPaint);
        }
    }

    /**
     * 画点(处第一点颜色外，其他为默认颜色)
     */
    private void drawBitmaps(Canvas c) {
        final int childCount = getChildCount();
        for (int i = 0; i <= childCount - 1; i++) {
            View childAt = getChildAt(i);
            int bitmapTopY = childAt.getTop();
            childAt.getPaddingTop();
            int bitmapLeftX = (isNew ? lineMarginLeft + newItemOffset : lineMarginLeft);
            // With firstCenter the bitmap sits half its height plus half of textHeight below the
            // row top; otherwise it is centered vertically in the row, for example a 120px row
            // with a 36px bitmap gives top + 42.
            int bitmapOffsetY = firstCenter ? bitmapTopY + startBitmap.getHeight() / 2 + textHeight / 2 : bitmapTopY + (childAt.getHeight() - startBitmap.getHeight()) / 2;
            // Only the first row gets startBitmap; every other row gets endBitmap.
            c.drawBitmap(i == 0 ? startBitmap : endBitmap, bitmapLeftX, bitmapOffsetY, bitmapPaint);
        }
    }

    private void drawDecorations(Canvas c) {
        int childCount = getChildCount();
        if (showBitmap) {
            drawBitmaps(c);
        } else {
            drawDots(c);
        }
        // Lines need at least two rows, because each segment joins a row to the one before it.
        if (childCount > 1 && showLine) {
            if (showBitmap) {
                drawBitmapLines(c);
            } else {
                drawTimelineLines(c);
            }
        }

    }

    private ViewGroup.MarginLayoutParams itemLayoutParams;

    /**
     * Built once, on the first call, and the same instance is returned for every later row, so
     * bottomMargin follows the type of that first call (0 when it was row 0).
     */
    private ViewGroup.MarginLayoutParams getItemLayoutParams(int type) {
        if (itemLayoutParams == null) {
            itemLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.bottomMargin = type != 0 ? itemMarginBottom : 0;
            itemLayoutParams.topMargin = itemMarginTop;
            itemLayoutParams.leftMargin = 0;
            itemLayoutParams.rightMargin = itemMarginRight;
        }
        return this.itemLayoutParams;
    }

    @SuppressLint("ResourceType")
    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // textHeight comes from linePaint's default text size (bottom minus top), not from the
        // row's TextView.
        Paint.FontMetrics metrics = linePaint.getFontMetrics();
        textHeight = (int) (metrics.bottom - metrics.top);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setDither(true);
        pointPaint.setColor(pointColorStart);
        pointPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();
        // The casts need both drawables to be BitmapDrawable; any other drawable type throws
        // ClassCastException.
        startBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_set_off)).getBitmap();
        endBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_set_end)).getBitmap();
    }

    public int dpToPx(Context context, float dpVal) {
        // Rounds to the nearest pixel; for example, 3dp at density 2.625 is 7.875 + 0.5, which
        // truncates to 8.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // The framework calls onDraw before it draws the children, so the decorations sit
        // underneath the rows.
        drawDecorations(c);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The clicked view's tag must hold an Integer; it is unboxed and passed as the position.
        if (view.getId() == R.id.tv_modify && itemModifyListener != null) {
            itemModifyListener.onItemModify((Integer) view.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnItemMotifyListener(OnItemMotifiy listener) {
        this.itemModifyListener = listener;
    }

    /**
     * Read by bindItemView, so it affects only rows bound afterwards, such as on the next
     * setTimeLineData call.
     */
    public void setmItemTitleLine(int titleLine) {
        this.titleMaxLines = titleLine;
    }

    public interface OnItemMotifiy {
        void onItemModify(int position);
    }


    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Existing rows are reused and rebound to the new items; rows are added or removed at the end
     * when the row count changes. A null list leaves the rows unchanged.
     */
    public void setTimeLineData(List<TimeLineBean> timelineDatas) {
        if (timelineDatas != null) {
            int dataSize = timelineDatas.size();
            int childCount = getChildCount();
            // First fill: each item gets a new row whose type is its index.
            if (childCount == 0) {
                for (int i = 0; i < dataSize; i++) {
                    addView(createItemView(timelineDatas.get(i), i));
                }
            } else if (childCount == dataSize) {
                for (int i = 0; i < childCount; i++) {
                    View childAt = getChildAt(i);
                    bindItemView(timelineDatas.get(i), childAt, i);
                }
            } else if (childCount < dataSize) {
                for (int i = 0; i < childCount; i++) {
                    bindItemView(timelineDatas.get(i), getChildAt(i), i);
                }
                // Rows beyond the old count are created, with their list index as type.
                for (int i = childCount; i < dataSize; i++) {
                    addView(createItemView(timelineDatas.get(i), i));
                }
            } else {
                // Removes from the end backwards so the indices still to remove stay valid; for
                // example, 5 rows and 3 items removes index 4 and then 3, then rebinds 0 to 2.
                for (int i = childCount - 1; i >= dataSize; i--) {
                    removeViewAt(i);
                }
                for (int i = 0; i < dataSize; i++) {
                    bindItemView(timelineDatas.get(i), getChildAt(i), i);
                }
            }
        }
    }
}
