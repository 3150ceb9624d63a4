package com.zennorel.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennorel.business.R;

/**
 * Settings row: a title (oi_title) on the left, a value on the right and an optional arrow
 * (oi_show_arrow, shown by default).
 */
public class OrderItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView infoView;
    private final ImageView arrowView;

    public OrderItemView(Context context) {
        this(context, null);
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_order_item, this, true);
        titleView = findViewById(R.id.tv_order_item_title);
        infoView = findViewById(R.id.tv_order_item_info);
        arrowView = findViewById(R.id.iv_order_item_arrow);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderItemView);
        titleView.setText(a.getString(R.styleable.OrderItemView_oi_title));
        infoView.setText(a.getString(R.styleable.OrderItemView_oi_info));
        setArrowShow(a.getBoolean(R.styleable.OrderItemView_oi_show_arrow, true));
        a.recycle();
    }

    public String getInfoText() {
        return infoView.getText().toString();
    }

    /** The value, in the normal text colour. */
    public void setInfoText(String text) {
        infoView.setTextColor(getResources().getColor(R.color.order_item_info));
        infoView.setText(text);
    }

    /** A hint in place of the value (e.g. "not bound"), in the grey hint colour. */
    public void setSubInfoText(String text) {
        infoView.setTextColor(getResources().getColor(R.color.order_item_sub_info));
        infoView.setText(text);
    }

    public void setArrowShow(boolean show) {
        arrowView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
