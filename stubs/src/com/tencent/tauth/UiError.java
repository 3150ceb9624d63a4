// Stand-in for the Tencent QQ SDK (com.tencent.tauth / com.tencent.connect), written from the app's calls.
package com.tencent.tauth;

/** Error reported to {@link IUiListener#onError}. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
