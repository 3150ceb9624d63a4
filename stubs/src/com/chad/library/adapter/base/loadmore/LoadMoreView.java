// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only the members the app calls.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row shown after the last item while paging. A subclass may supply its own layout through
 * getLayoutId() and the ids of its loading / failed / no-more children; without a layout the row
 * is built in code.
 */
public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;
    private boolean loadEndGone;
    private int loadingId;
    private int failId;
    private int endId;

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    /** When true, the row disappears once there is no more data instead of saying so. */
    public final void setLoadMoreEndGone(boolean gone) {
        loadEndGone = gone;
    }

    public boolean isLoadEndGone() {
        return loadEndGone;
    }

    /** 0: build the row in code. */
    public int getLayoutId() {
        return 0;
    }

    protected int getLoadingViewId() {
        return loadingId;
    }

    protected int getLoadFailViewId() {
        return failId;
    }

    protected int getLoadEndViewId() {
        return endId;
    }

    /** Creates the row for the adapter. */
    public View createView(ViewGroup parent) {
        if (getLayoutId() != 0) {
            return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        Context context = parent.getContext();
        if (loadingId == 0) {
            loadingId = View.generateViewId();
            failId = View.generateViewId();
            endId = View.generateViewId();
        }
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout loading = new LinearLayout(context);
        loading.setId(loadingId);
        loading.setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loading.addView(bar);
        TextView loadingText = label(context, "Loading…");
        loadingText.setPadding(pad / 2, 0, 0, 0);
        loading.addView(loadingText);
        row.addView(loading);

        TextView fail = label(context, "Load failed, tap to retry");
        fail.setId(failId);
        row.addView(fail);

        TextView end = label(context, "No more data");
        end.setId(endId);
        row.addView(end);
        return row;
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(13);
        view.setTextColor(0xff999999);
        return view;
    }

    /** Shows the child that matches the current status. */
    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), status == STATUS_LOADING);
        show(holder, getLoadFailViewId(), status == STATUS_FAIL);
        show(holder, getLoadEndViewId(), status == STATUS_END && !loadEndGone);
    }

    private static void show(BaseViewHolder holder, int id, boolean visible) {
        if (id == 0) {
            return;
        }
        View view = holder.getView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
