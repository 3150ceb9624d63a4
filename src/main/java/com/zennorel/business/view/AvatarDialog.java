/*
 * The constructor inflates the layout, wires the three buttons and docks the window at the bottom
 * edge at full width, so callers only construct it and call show.
 */
package com.zennorel.business.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zennorel.business.R;

/**
 * Bottom sheet for picking a picture source: camera ({@link #ACTION_CAMERA}) or album
 * ({@link #ACTION_ALBUM}); the choice goes to the {@link AvatarListener} after the sheet closes.
 */
public class AvatarDialog extends Dialog {
    /**
     * Values passed to AvatarListener.onClick; the listener is called without a null check.
     */
    public static final int ACTION_CAMERA = 0;
    public static final int ACTION_ALBUM = 1;

    public interface AvatarListener {
        void onClick(int actionType);
    }

    public AvatarDialog(Activity activity, AvatarListener listener) {
        super(activity, R.style.bottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_avatar, null);
        setContentView(view);
        view.findViewById(R.id.tv_avatar_camera).setOnClickListener(v -> {
            // dismiss runs first, so the listener works with the sheet already closing.
            dismiss();
            listener.onClick(ACTION_CAMERA);
        });
        view.findViewById(R.id.tv_avatar_album).setOnClickListener(v -> {
            dismiss();
            listener.onClick(ACTION_ALBUM);
        });
        // Cancel closes the sheet without calling the listener.
        view.findViewById(R.id.tv_avatar_cancel).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width together with bottom gravity spreads the sheet edge to edge along the
            // bottom.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }
}
