package com.zennorel.business.view.pick;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseDialog$2 implements DialogInterface.OnKeyListener {
    DialogInterface.OnKeyListener listener;
    BaseDialog dialog;

    @Override
    public boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
        // The dialog's result is discarded; only the wrapped listener decides whether the key is
        // consumed.
        this.dialog.onKey(dialogInterface, n, keyEvent);
        return this.listener.onKey(dialogInterface, n, keyEvent);
    }
}
