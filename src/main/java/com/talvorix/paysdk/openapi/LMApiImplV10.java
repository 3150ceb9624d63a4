package com.talvorix.paysdk.openapi;

import android.content.Context;

/**
 * The LMAuth implementation for SDK version 1.0; all behaviour lives in BaseLMApiImplV10.
 */
final class LMApiImplV10 extends BaseLMApiImplV10 {

    LMApiImplV10(Context context, String appId, boolean checkSignature) {
        super(context, appId, checkSignature);
    }
}
