package com.zennorel.business.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennorel.business.R;

import kotlin.jvm.functions.Function1;

/**
 * The payment password dialog: a message, the amount, an optional extra line and the password
 * boxes. When all boxes are filled the handler gets the password; it returns true to close the
 * dialog, or false to keep it open with the boxes cleared for another try.
 */
public class InputPayView extends Dialog {

    /** An extra line shown under the amount. */
    public static class Extra {
        private final String text;

        public Extra(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final String message;
    private final String money;
    private final Extra extra;
    private final Function1<String, Boolean> handler;
    private PwdInputView pwdInputView;

    private InputPayView(@NonNull Context context, String message, String money, Extra extra, Function1<String, Boolean> handler) {
        super(context, R.style.dialogTransparent);
        this.message = message;
        this.money = money;
        this.extra = extra;
        this.handler = handler;
    }

    public static InputPayView show(Context context, String message, String money, Extra extra, Function1<String, Boolean> handler) {
        InputPayView view = new InputPayView(context, message, money, extra, handler);
        view.show();
        return view;
    }

    /** The dialog with the default message and no amount. */
    public static InputPayView show(Context context, Function1<String, Boolean> handler) {
        return show(context, "", "", null, handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_pay);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView messageView = findViewById(R.id.tv_pay_message);
        TextView moneyView = findViewById(R.id.tv_pay_money);
        TextView extraView = findViewById(R.id.tv_pay_extra);
        pwdInputView = findViewById(R.id.pwd_pay_input);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        moneyView.setText(money);
        moneyView.setVisibility(TextUtils.isEmpty(money) ? View.GONE : View.VISIBLE);
        if (extra != null && !TextUtils.isEmpty(extra.getText())) {
            extraView.setText(extra.getText());
            extraView.setVisibility(View.VISIBLE);
        } else {
            extraView.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pwdInputView.setCompleteListener(new PwdInputView.OnCompleteListener() {
            @Override
            public void onComplete(boolean complete, String text) {
                if (!complete) {
                    return;
                }
                if (Boolean.TRUE.equals(handler.invoke(text))) {
                    dismiss();
                } else {
                    pwdInputView.clearText();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        pwdInputView.requestFocus();
        pwdInputView.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(pwdInputView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && pwdInputView != null) {
            imm.hideSoftInputFromWindow(pwdInputView.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
