package com.zennorel.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorel.business.R;

/**
 * Wraps a page's content and covers it with a loading, empty or error state. The content is the
 * layout's own children; the state views are laid over them and are hidden in {@link #SUCCESS}.
 */
public class LoadDataLayout extends FrameLayout {
    public static final int LOADING = 10;
    public static final int SUCCESS = 11;
    public static final int EMPTY = 12;
    public static final int ERROR = 13;

    private final View loadingView;
    private final View emptyView;
    private final View errorView;
    private final ImageView emptyImage;
    private final TextView errorText;
    private int status = SUCCESS;
    private final View retryView;
    private OnReloadListener reloadListener;

    public interface OnReloadListener {
        /**
         * @param view   the view that was tapped
         * @param status the status shown when it was tapped (EMPTY or ERROR)
         */
        void onReload(View view, int status);
    }

    public LoadDataLayout(Context context) {
        this(context, null);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.load_data_loading, this, false);
        emptyView = inflater.inflate(R.layout.load_data_empty, this, false);
        errorView = inflater.inflate(R.layout.load_data_error, this, false);
        emptyImage = emptyView.findViewById(R.id.load_data_empty_image);
        errorText = errorView.findViewById(R.id.load_data_error_text);
        OnClickListener reload = v -> {
            if (reloadListener != null) {
                reloadListener.onReload(v, status);
            }
        };
        emptyView.setOnClickListener(reload);
        retryView = errorView.findViewById(R.id.load_data_retry);
        retryView.setOnClickListener(reload);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML children so that they draw on top of the content. A fragment's root
        // declared with <fragment> is finished a second time by the host's inflater: added once.
        if (loadingView.getParent() == null) {
            addView(loadingView);
            addView(emptyView);
            addView(errorView);
        }
        setStatus(status);
    }

    public int getStatus() {
        return status;
    }

    /**
     * One of LOADING (10), SUCCESS (11), EMPTY (12) or ERROR (13).
     */
    public void setStatus(int status) {
        this.status = status;
        if (loadingView.getParent() == null) {
            addView(loadingView);
            addView(emptyView);
            addView(errorView);
        }
        loadingView.setVisibility(status == LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(status == EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(status == ERROR ? VISIBLE : GONE);
        if (status != ERROR) {
            retryView.setTag(null);
        }
    }

    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    /**
     * Shows the error state; the tag, which says which load failed, is set on the retry view that
     * the reload listener receives.
     */
    public void showError(String tag) {
        setStatus(ERROR);
        retryView.setTag(tag);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }
}
