package com.zennorel.business.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * A PopupWindow built from a layout. Subclasses set it up in configure (layout, size, focus,
 * dimming) and bind the inflated views in initViews; createPopup runs both once. With dimming
 * on, the window the popup is shown over is covered by black at dimAmount while it is open.
 */
public abstract class BaseCustomPopup {
    protected final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    @LayoutRes
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable;
    private boolean backgroundDimEnabled;
    private float dimAmount = 0.5f;
    private ColorDrawable dimDrawable;
    private ViewGroup dimmedRoot;

    public BaseCustomPopup(Context context) {
        this.context = context;
    }

    /** Sets the layout and options with the setters below. */
    protected abstract void configure();

    /** Binds the views of the inflated layout. */
    protected abstract void initViews(View view);

    protected void setContentView(@LayoutRes int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
    }

    /** A focusable popup takes the keys and is dismissed by a touch outside it. */
    protected void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    protected void setBackgroundDimEnabled(boolean backgroundDimEnabled) {
        this.backgroundDimEnabled = backgroundDimEnabled;
    }

    /** From 0 (no dimming) to 1 (black). */
    protected void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void createPopup() {
        if (popupWindow != null) {
            return;
        }
        configure();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(focusable);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
            }
        });
        initViews(contentView);
    }

    public void showAsDropDown(View anchor) {
        createPopup();
        if (popupWindow.isShowing()) {
            return;
        }
        applyDim(anchor);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void applyDim(View anchor) {
        if (!backgroundDimEnabled || !(anchor.getRootView() instanceof ViewGroup)) {
            return;
        }
        dimmedRoot = (ViewGroup) anchor.getRootView();
        dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
        dimDrawable.setAlpha((int) (255 * dimAmount));
        ViewGroupOverlay overlay = dimmedRoot.getOverlay();
        overlay.add(dimDrawable);
    }

    private void clearDim() {
        if (dimmedRoot != null && dimDrawable != null) {
            dimmedRoot.getOverlay().remove(dimDrawable);
        }
        dimmedRoot = null;
        dimDrawable = null;
    }
}
