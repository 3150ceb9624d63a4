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
    private ViewGroup dimView;
    private int animationStyle = -1;
    private PopupWindow.OnDismissListener onDismissListener;

    public BaseCustomPopup(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Sets the layout and options with the setters below. */
    protected abstract void configure();

    /** Called once the popup window is built and its views are bound. */
    public void onPopupCreated(View contentView) {
    }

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

    /** Window animation style, applied when the popup is built. */
    protected void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(animationStyle);
        }
    }

    /** Dims this view instead of the whole window the popup is shown over. */
    protected void setDimView(ViewGroup dimView) {
        this.dimView = dimView;
    }

    /** Called after the popup closes, in addition to removing the dimming. */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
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
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        initViews(contentView);
        onPopupCreated(contentView);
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
        if (!backgroundDimEnabled) {
            return;
        }
        if (dimView != null) {
            dimmedRoot = dimView;
        } else if (anchor.getRootView() instanceof ViewGroup) {
            dimmedRoot = (ViewGroup) anchor.getRootView();
        } else {
            return;
        }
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
