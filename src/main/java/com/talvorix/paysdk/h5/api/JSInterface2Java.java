/*
 * Bridges calls from JavaScript in a WebView to Java. Each @JavascriptInterface method forwards
 * its arguments to the single JsCallback held in jsCallBack, which setJsCallBack installs. Until a
 * callback is set, most methods drop the call.
 */
package com.talvorix.paysdk.h5.api;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class JSInterface2Java {
   
	private JsCallback jsCallBack;

	@JavascriptInterface
	public void getLoginCodeSuccess(String code) {
		if (jsCallBack != null) {
		    jsCallBack.onLoginCodeSuccess(code);
		}
	}
	
	@JavascriptInterface
	public void callData(String data) {
	    jsCallBack.onCallData(data);
	}
	
	@JavascriptInterface
    public void onAuthResultCall(int errCode,String errMsg) {
        if (jsCallBack != null) {
            jsCallBack.onAuthResult(errCode,errMsg);
        }
    }
	@JavascriptInterface
    public void onPayResultCall(int errCode,String errMsg) {
        if (jsCallBack != null) {
            // The two-argument form passes an empty out_trade_no, so onPayResult always receives
            // three values.
            jsCallBack.onPayResult(errCode,errMsg,"");
        }
    }
	
	@JavascriptInterface
	public void onPayResultCall(int errCode,String errMsg,String out_trade_no) {
	    if (jsCallBack != null) {
            jsCallBack.onPayResult(errCode,errMsg,out_trade_no);
        }
	}
	
	@JavascriptInterface
	public void closePage(int state) {
	    if (jsCallBack != null) {
	        jsCallBack.onPageClose(state);
	    }
	}
	
	@JavascriptInterface
    public void openSystemWeb(String redirectUrl) {
	    // Null or empty URLs are ignored, so onOpenSystemWeb never receives an empty string.
	    if (jsCallBack != null && !TextUtils.isEmpty(redirectUrl)) {
	        jsCallBack.onOpenSystemWeb(redirectUrl);
	    }
	}
	
	/**
	 * Receiver for the bridge events, with one method per JavaScript entry point. Both
	 * onPayResultCall overloads share onPayResult.
	 */
	public interface JsCallback {
        public void onLoginCodeSuccess(String code);
        public void onAuthResult(int errCode,String errMsg);
        public void onPayResult(int errCode,String errMsg,String out_trade_no);
        public void onPageClose(int state);
        public void onCallData(String data);
        public void onOpenSystemWeb(String data);
	}
	
	public void setJsCallBack(JsCallback jsCallBack) {
        this.jsCallBack = jsCallBack;
    }
}
