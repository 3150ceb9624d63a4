package com.zennorel.business.view.pick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.StyleRes;

import com.zennorel.business.R;

/**
 * A popup dialog
 */
public abstract class BaseDialog<V extends View> implements DialogInterface.OnKeyListener,
        DialogInterface.OnDismissListener {

    protected Activity activity;

    protected Dialog dialog;

    protected int screenWidth;

    private boolean contentCreated = false;

    private FrameLayout container;

    /**
     * Constructor
     * @param activity the activity
     */
    public BaseDialog(Activity activity) {
        this.activity = activity;
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(activity);
        this.screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Runs inside the constructor, so the getContentHeight call below sees a subclass whose
        // own fields are not yet initialised.
        setupDialog();
    }

    private void setupDialog() {
        container = new FrameLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);

        dialog = new Dialog(activity, R.style.bottomDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(this);
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Android requires requestFeature before setContentView, or it throws; keep this
            // order.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setContentView(container);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window always spans the full screen width, whatever updateSize later sets on the
            // container.
            lp.width = screenWidth;
            getWindow().setAttributes(lp);
        }

        // The default height of 0 becomes WRAP_CONTENT in updateSize.
        updateSize(screenWidth, getContentHeight());
    }

    /**
     * Return 0 to wrap the content; called once, from the constructor.
     */
    protected int getContentHeight() {
        return 0;
    }

    /**
     * Get the dialog window
     * @return the dialog window instance
     */
    public Window getWindow() {
        return dialog.getWindow();
    }

    /**
     * Dismiss the dialog
     */
    protected final void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Dismiss dialog
     */
    public void dismiss() {
        dismissDialog();
    }

    /**
     * @return the context of this dialog
     */
    public Context getContext() {
        return dialog.getContext();
    }

    /**
     * Override this method to create content view.
     * @return The content view can be added to layout.
     */
    protected abstract V createContentView();

    /**
     * When user press back button , there method will invoked.
     * Default will dismiss dialog.
     * @return always false by default
     */
    public boolean onBackPressed() {
        dismiss();
        return false;
    }

    /**
     * Set the dialog animation
     * @param animationStyle the style of animation
     */
    public void setAnimations(@StyleRes int animationStyle) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(animationStyle);
        }
    }

    /**
     * Set content view
     * @param view content view
     */
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Override this method to bind data to view.
     * @param v content view
     */
    protected void onViewCreated(V v) {
    }

    /**
     * Override this method to prepare something before view has been created.
     */
    protected void onPrepare() {
    }

    /**
     * Update the dialog size
     *
     * @param dialogWidth the expected width
     * @param dialogHeight the expected height (WRAP_CONTENT)
     */
    public void updateSize(int dialogWidth, int dialogHeight) {

        // -1 is MATCH_PARENT; it is replaced by the pixel width so the dialog never depends on the
        // parent size.
        if (dialogWidth == -1) {
            dialogWidth = screenWidth;
        }

        // 0 means "unspecified": width falls back to the screen width, height to WRAP_CONTENT.
        if (dialogWidth == 0 && dialogHeight == 0) {
            dialogWidth = screenWidth;
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (dialogWidth == 0) {
            dialogWidth = screenWidth;
        } else if (dialogHeight == 0) {
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        } else {
            params.width = dialogWidth;
            params.height = dialogHeight;
        }
        container.setLayoutParams(params);
    }

    /**
     * Show dialog.
     */
    public final void show() {
        // The content view is built only on the first show; later shows reuse it, so onPrepare and
        // onViewCreated run once per instance.
        if (!contentCreated) {
            onPrepare();
            V v = createContentView();
            setContentView(v);
            onViewCreated(v);
            contentCreated = true;
        }
        dialog.show();
        // Runs after every show, not only the first.
        onShown();
    }

    /**
     * Invoked after the dialog has been shown by {@link #show()}.
     */
    protected void onShown() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called again after the dialog has already dismissed, so overrides of dismiss also run on
        // a back press, an outside touch or a cancel.
        dismiss();
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts on the press only, so one back press triggers onBackPressed once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Returning false leaves the key to the dialog's default handling.
        return false;
    }

    static class ChainedDismissListener implements DialogInterface.OnDismissListener {
        DialogInterface.OnDismissListener listener;
        BaseDialog dialog;

        @Override
        public void onDismiss(final DialogInterface dialogInterface) {
            // The dialog's own handler runs before the wrapped listener.
            this.dialog.onDismiss(dialogInterface);
            this.listener.onDismiss(dialogInterface);
        }
    }

    static class ChainedKeyListener implements DialogInterface.OnKeyListener {
        DialogInterface.OnKeyListener listener;
        BaseDialog dialog;

        @Override
        public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
            // The dialog's result is discarded; only the wrapped listener decides whether the key is
            // consumed.
            this.dialog.onKey(dialogInterface, keyCode, keyEvent);
            return this.listener.onKey(dialogInterface, keyCode, keyEvent);
        }
    }
}
