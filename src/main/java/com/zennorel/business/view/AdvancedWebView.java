/*
 * Installs its own WebViewClient and WebChromeClient on the platform, while the overridden client
 * setters only store the screen's clients, so every page event passes through the inner classes
 * first. Each inner page callback tells the Listener and then forwards to the stored client. For
 * link loading the stored client decides first, and any scheme other than http, https, about or
 * javascript is then reported and blocked. For file uploads, fileCallback holds the pending
 * request from the moment the picker starts until the activity forwards its result to
 * onActivityResult. Downloads reach the Listener with a guessed file name.
 */
package com.zennorel.business.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports page events to a {@link Listener} while still passing every callback on to
 * the WebViewClient / WebChromeClient set by the screen, and that answers file-upload fields with
 * the system picker (the hosting activity must forward {@link #onActivityResult}).
 */
public class AdvancedWebView extends WebView {
    /** Request code of the file picker started for upload fields. */
    public static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Page callbacks reach the listener before the screen's own WebViewClient sees the same event.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        /**
         * Fed by the int-code form of onReceivedError, so errorCode is one of WebViewClient's
         * ERROR_ constants.
         */
        void onPageError(int errorCode, String description, String failingUrl);

        /**
         * suggestedFilename comes from URLUtil.guessFileName applied to the url, content
         * disposition and mime type.
         */
        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        /** A link to something other than an http(s) page, e.g. tel: or mailto:; it is not loaded. */
        void onExternalPageRequest(String url);
    }

    /**
     * Set from the context when the view is inflated in an Activity and replaced by setListener;
     * while it is null, upload fields get no picker because onShowFileChooser returns false.
     */
    private Activity activity;
    private Listener listener;
    /**
     * The screen's client, kept by the overridden setter; it may be null, in which case only the
     * listener hears events.
     */
    private WebViewClient customWebViewClient;
    private WebChromeClient customWebChromeClient;
    /**
     * Pending upload request: non-null from the moment the picker starts until onActivityResult
     * answers it, and there is at most one at a time.
     */
    private ValueCallback<Uri[]> fileCallback;

    public AdvancedWebView(Context context) {
        this(context, null);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // super is required here, because the overridden setters below only record a client;
        // calling them would leave the platform without the inner clients.
        super.setWebViewClient(new InnerWebViewClient());
        super.setWebChromeClient(new InnerWebChromeClient());
        // With no listener set, download requests have no effect at all.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (listener != null) {
                String fileName = android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
                listener.onDownloadRequested(url, fileName, mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    /**
     * Sets the listener and the activity that starts the file picker and receives its result.
     */
    public void setListener(Activity activity, Listener listener) {
        // Overrides any activity taken from the constructor's context, e.g. when the view was
        // built with a non-Activity context.
        this.activity = activity;
        this.listener = listener;
    }

    /** JavaScript, DOM storage, zoom to fit and mixed content on. */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebSettings() {
        // The constructor leaves settings at their defaults, so the screen must call this itself.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Stores instead of installing, so InnerWebViewClient keeps the platform callbacks and
        // forwards them here; passing null only stops the forwarding.
        customWebViewClient = client;
    }

    @Override
    public WebViewClient getWebViewClient() {
        // Returns the screen's client, not the inner one actually installed.
        return customWebViewClient;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Same pattern as setWebViewClient: the inner chrome client stays installed and forwards
        // to this one.
        customWebChromeClient = client;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return customWebChromeClient;
    }

    /** Hands the picker's answer to the waiting upload field. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with another request code, or arriving with no pending upload, are ignored, so
        // the activity can forward all of its results.
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileCallback == null) {
            return;
        }
        // A null array tells WebView the pick was cancelled, which is what it gets on a non-OK
        // result or an empty intent.
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // Multiple selection arrives as ClipData, e.g. three picked images give count 3 and a
            // three-element array; a single pick comes in getData.
            if (intent.getClipData() != null) {
                int count = intent.getClipData().getItemCount();
                result = new Uri[count];
                for (int i = 0; i < count; i++) {
                    result[i] = intent.getClipData().getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                result = new Uri[]{intent.getData()};
            }
        }
        // Each callback may be answered only once; clearing it lets the next upload field start a
        // picker.
        fileCallback.onReceiveValue(result);
        fileCallback = null;
    }

    private class InnerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished(url);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onPageError(errorCode, description, failingUrl);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads meet in shouldOverride; a null request marks the string form, so the
            // screen's client is asked through the same overload WebView used.
            return shouldOverride(view, request.getUrl().toString(), request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverride(view, url, null);
        }

        @SuppressWarnings("deprecation")
        private boolean shouldOverride(WebView view, String url, WebResourceRequest request) {
            // The screen's client decides first, and returning true from it ends the check here.
            if (customWebViewClient != null) {
                boolean handled = request != null ? customWebViewClient.shouldOverrideUrlLoading(view, request)
                        : customWebViewClient.shouldOverrideUrlLoading(view, url);
                if (handled) {
                    return true;
                }
            }
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")
                    && !scheme.equalsIgnoreCase("about") && !scheme.equalsIgnoreCase("javascript")) {
                if (listener != null) {
                    listener.onExternalPageRequest(url);
                }
                return true;
            }
            return false;
        }
    }

    private class InnerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress and title are only forwarded; the listener is not told of them.
            if (customWebChromeClient != null) {
                customWebChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The screen's chrome client may take over the upload itself; once it returns true it
            // owns the callback.
            if (customWebChromeClient != null && customWebChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
            // Returning false tells WebView that no chooser was shown.
            if (activity == null) {
                return false;
            }
            // An older request is answered with null before it is replaced, since each callback
            // must get an answer.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = filePathCallback;
            // The intent comes from the field's accept types; with multiple mode the extra allows
            // several picks, which onActivityResult reads from ClipData.
            Intent intent = fileChooserParams.createIntent();
            if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            try {
                activity.startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
            } catch (android.content.ActivityNotFoundException e) {
                // Without any picker app, the request is dropped and false is returned, so nothing
                // is left waiting on fileCallback.
                fileCallback = null;
                return false;
            }
            return true;
        }
    }
}
