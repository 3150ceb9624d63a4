package com.talvorix.paysdk.openapi;

import android.content.Intent;

import com.talvorix.paysdk.modelbase.BaseReq;

/**
 * Entry point to the LM app for sign-in and payment requests; created by LMAPIFactory.
 */
public interface LMAuth {

    /** Registers this app with the LM app; returns whether the registration was sent. */
    boolean registerApp(String appId);

    boolean isLMAppInstalled();

    /** Sends a request to the LM app (or its H5 fallback); returns whether it was sent. */
    boolean sendReq(BaseReq baseReq);

    /** Hands a reply carried by the intent to the handler; returns whether the intent held one. */
    boolean handleIntent(Intent intent, ILMAPIEventHandler handler);

    /** Releases the context; the instance must not be used afterwards. */
    void detach();
}
