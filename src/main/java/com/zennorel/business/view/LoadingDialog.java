package com.zennorel.business.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennorel.business.R;

/**
 * Modal spinner shown while a request runs. It cannot be cancelled by touches outside; the back
 * key closes it.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialogTransparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageView = view.findViewById(R.id.tv_loading_message);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the text under the spinner; an empty text hides the line.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
