/*
 * Builds the dialog body as one vertical LinearLayout: the top bar, an optional divider, then the
 * subclass's view filling the rest. The setters only store values in fields. createContentView
 * reads them once while building, so a change made after that does not reach views already built.
 * The divider under the bar takes its colour from lineConfig, the object subclasses configure for
 * their wheels.
 */
package com.zennorel.business.view.pick;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennorel.business.R;

/**
 * A bottom dialog with a top bar (cancel, title with an optional subtitle, confirm) above the
 * wheels that subclasses build in createCenterView. Confirm dismisses the dialog, then calls
 * onConfirm; cancel only dismisses. The bar setters may be called before the dialog is shown.
 */
public abstract class WheelPicker extends BaseDialog<View> {

    /** Dividers of the subclasses' wheels. */
    protected LineConfig lineConfig = new LineConfig();

    /**
     * Bar settings read only by createContentView; sizes are in sp. A null cancel or submit text
     * falls back to the app's string resources.
     */
    private boolean topLineVisible = true;
    private int topBackgroundColor = Color.WHITE;
    private String titleText = "";
    private String subtitle = "";
    private int titleTextSize = 16;
    private int titleTextColor = Color.BLACK;
    private String cancelText;
    private int cancelTextSize = 14;
    private int cancelTextColor = Color.BLACK;
    private String submitText;
    private int submitTextSize = 14;
    private int submitTextColor = Color.BLACK;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    /** The wheels shown under the top bar. */
    @NonNull
    protected abstract View createCenterView();

    /** Called after the confirm button has dismissed the dialog. */
    protected void onConfirm() {
    }

    @NonNull
    @Override
    protected final View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = activity.getResources().getDisplayMetrics().density;
        // 15dp side padding for the two buttons, converted to pixels.
        int padding = (int) (15 * density);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(topBackgroundColor);
        // The bar is at least 50dp tall and grows if the title and subtitle need more.
        topBar.setMinimumHeight((int) (50 * density));

        TextView cancelView = new TextView(activity);
        cancelView.setText(cancelText != null ? cancelText : activity.getString(R.string.common_dialog_cancel));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSize);
        cancelView.setTextColor(cancelTextColor);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(padding, 0, padding, 0);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; onConfirm is not called.
                dismiss();
            }
        });
        topBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout titleColumn = new LinearLayout(activity);
        titleColumn.setOrientation(LinearLayout.VERTICAL);
        titleColumn.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(activity);
        titleView.setText(titleText);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setTextColor(titleTextColor);
        titleView.setGravity(Gravity.CENTER);
        titleColumn.addView(titleView);
        // TextUtils.isEmpty is true for null as well, so a null subtitle also shows no second
        // line.
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subtitleView = new TextView(activity);
            subtitleView.setText(subtitle);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The subtitle shares the title's colour but has a fixed size of 12sp.
            subtitleView.setTextColor(titleTextColor);
            subtitleView.setGravity(Gravity.CENTER);
            titleColumn.addView(subtitleView);
        }
        // Zero width with weight 1 gives the title column all the width the two buttons leave. A
        // long title therefore shrinks that column rather than pushing the buttons off.
        topBar.addView(titleColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView submitView = new TextView(activity);
        submitView.setText(submitText != null ? submitText : activity.getString(R.string.common_dialog_confirm));
        submitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, submitTextSize);
        submitView.setTextColor(submitTextColor);
        submitView.setGravity(Gravity.CENTER);
        submitView.setPadding(padding, 0, padding, 0);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes first, so onConfirm runs after the close has begun.
                dismiss();
                onConfirm();
            }
        });
        topBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(lineConfig.getColor());
            // The divider is at least 1px tall, about 1dp.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        }

        // The subclass view is created here, each time the content is built, after the bar exists.
        View center = createCenterView();
        // Zero height with weight 1 makes the subclass's view fill the space left under the bar
        // and divider.
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        centerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(center, centerParams);
        return root;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /** A second, smaller line under the title; empty shows none. */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** In sp. */
    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    /** In sp. */
    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    /** In sp. */
    public void setSubmitTextSize(int submitTextSize) {
        this.submitTextSize = submitTextSize;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }
}
