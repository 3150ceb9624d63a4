// Stand-in for the Tencent QQ SDK (com.tencent.tauth / com.tencent.connect), written from the app's calls.
package com.tencent.tauth;

/** Outcome of a QQ request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
