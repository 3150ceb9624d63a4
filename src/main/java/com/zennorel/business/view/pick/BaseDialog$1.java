package com.zennorel.business.view.pick;

import android.content.DialogInterface;

class BaseDialog$1 implements DialogInterface.OnDismissListener {
    DialogInterface.OnDismissListener listener;
    BaseDialog dialog;

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // The dialog's own handler runs before the wrapped listener.
        this.dialog.onDismiss(dialogInterface);
        this.listener.onDismiss(dialogInterface);
    }
}
