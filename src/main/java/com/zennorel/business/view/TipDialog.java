/*
 * A confirm-only dialog with a title, selectable content text and one confirm button, shown at 90%
 * of the screen width with a transparent background. The constructor builds the view, and the
 * fluent setters each return the dialog so they can be chained, as showTip does. A click on the
 * confirm button dismisses the dialog and then calls the optional OnConfirmListener.
 */
package com.zennorel.business.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennorel.business.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TipDialog extends Dialog implements View.OnClickListener {
    private TextView titleView, confirmView, contentView;
    private OnConfirmListener confirmListener;
    private boolean dismissOnConfirm = true;

    public TipDialog(Activity activity) {
        super(activity, R.style.dialogTransparent);
        initView(activity);
    }

    private void initView(Activity activity) {
        // requestWindowFeature has to come before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        View baseview = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
        titleView = baseview.findViewById(R.id.tv_title);
        confirmView = baseview.findViewById(R.id.tv_confirm);
        contentView = baseview.findViewById(R.id.tv_content);
        // Lets users select and copy the content text.
        contentView.setTextIsSelectable(true);
        setContentView(baseview);
        confirmView.setOnClickListener(this);

        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Width is 90% of the display width, for example 1080px gives 972px, and the height wraps
        // the content.
        layoutParams.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Builds and shows a dialog that the back key and outside touches cannot dismiss, so it closes
     * only through the confirm button.
     */
    public static void showTip(Activity context, String title, String content, String ok, OnConfirmListener confirmListener) {
        new TipDialog(context)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(ok)
                .setCancelableOption(false)
                .setConfirmListener(confirmListener)
                .show();
    }

    public TipDialog setCancelableOption(boolean cancelableOnTouchOutside) {
        // Passes the flag to Dialog.setCancelable, so false blocks both the back key and outside
        // touches.
        super.setCancelable(cancelableOnTouchOutside);
        return this;
    }

    public TipDialog setConfirmText(String confirmText) {
        // A null or empty label keeps the button text from the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        return this;
    }

    public TipDialog setContentText(String content) {
        contentView.setText(content);
        return this;
    }

    public TipDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public TipDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        if (view.getId() == R.id.tv_confirm) {
            // The dialog is dismissed before the listener runs, so the listener is called with the
            // dialog already closed.
            if (dismissOnConfirm) {
                dismiss();
            }
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
