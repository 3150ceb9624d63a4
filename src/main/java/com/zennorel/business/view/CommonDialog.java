/*
 * The constructor inflates the layout, wires both buttons and sizes the window, and the setters
 * then adjust the texts, visibility and cancel behavior. The static show helpers each create a
 * dialog, configure it through those setters, call show and return it. show does nothing while the
 * activity is finishing, in which case the returned dialog stays hidden.
 */
package com.zennorel.business.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennorel.business.R;

/**
 * Title, message and a confirm / cancel pair of buttons; {@link #setTipButtonOnly()} leaves the
 * confirm button alone. Both buttons close the dialog; confirm then calls its listener.
 */
public class CommonDialog extends Dialog {
    /**
     * Kept only for the finishing check in show.
     */
    private final Activity activity;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;
    private final View buttonDivider;
    /**
     * While null, confirm only dismisses.
     */
    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public CommonDialog(Activity activity) {
        super(activity, R.style.dialogTransparent);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_common, null);
        titleView = view.findViewById(R.id.tv_common_dialog_title);
        contentView = view.findViewById(R.id.tv_common_dialog_content);
        confirmView = view.findViewById(R.id.tv_common_dialog_confirm);
        cancelView = view.findViewById(R.id.tv_common_dialog_cancel);
        buttonDivider = view.findViewById(R.id.v_common_dialog_divider);
        setContentView(view);
        confirmView.setOnClickListener(v -> {
            // dismiss comes before the callback, so onConfirm runs with the dialog already
            // closing.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        cancelView.setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width, e.g. 1080 px gives 864 px; the height follows the content.
            lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    /** An empty title hides the title line. */
    public void setTitleText(String title) {
        titleView.setText(title);
        // TextUtils.isEmpty is true for both null and "", so either one hides the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleRes(int resId) {
        // Goes through setTitleText, so an empty string resource hides the title too.
        setTitleText(getContext().getString(resId));
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    /** An empty text keeps the default "OK". */
    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
    }

    public void setConfirmTextRes(int resId) {
        setConfirmText(getContext().getString(resId));
    }

    /** An empty text keeps the default "Cancel". */
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
    }

    /** Hides the cancel button, leaving the confirm button only. */
    public void setTipButtonOnly() {
        // The divider between the buttons is hidden along with the cancel button.
        cancelView.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
    }

    /** Whether back and touches outside close the dialog. */
    public void setDialogCancelable(boolean cancelable) {
        // Both are set together: true lets both the back key and an outside tap close the dialog,
        // and false blocks both.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void show() {
        // A finishing activity's window may already be gone; the dialog is then not shown.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
    }

    /** Confirm and cancel buttons with the given confirm text. */
    public static CommonDialog showConfirmDialog(Activity activity, String title, String content, String confirmText,
                                                 boolean cancelable, OnConfirmListener onConfirm) {
        // The empty cancel text keeps the default cancel label.
        return showCustomDialog(activity, title, content, confirmText, "", cancelable, onConfirm);
    }

    /** Confirm and cancel buttons with the default texts. */
    public static CommonDialog showContentDialog(Activity activity, String title, String content, boolean cancelable,
                                                 OnConfirmListener onConfirm) {
        // Both empty texts keep the default labels.
        return showCustomDialog(activity, title, content, "", "", cancelable, onConfirm);
    }

    /** One button; the dialog can only be closed with it. */
    public static CommonDialog showSingleButtonDialog(Activity activity, String title, String content,
                                                      OnConfirmListener onConfirm) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setTipButtonOnly();
        // With back and outside taps blocked, the confirm button is the only way out, so a given
        // listener always runs.
        dialog.setDialogCancelable(false);
        dialog.setConfirmListener(onConfirm);
        dialog.show();
        return dialog;
    }

    /** One button that only closes the dialog. */
    public static CommonDialog showMessageDialog(Activity activity, String title, String content) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setTipButtonOnly();
        // Leaves the Dialog's default cancelability and sets no listener, so the button only
        // dismisses.
        dialog.show();
        return dialog;
    }

    /** Empty button texts keep the defaults. */
    public static CommonDialog showCustomDialog(Activity activity, String title, String content, String confirmText,
                                                String cancelText, boolean cancelable, OnConfirmListener onConfirm) {
        // All setters run before show, so the dialog appears already configured.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setConfirmText(confirmText);
        dialog.setCancelText(cancelText);
        dialog.setDialogCancelable(cancelable);
        dialog.setConfirmListener(onConfirm);
        dialog.show();
        return dialog;
    }
}
