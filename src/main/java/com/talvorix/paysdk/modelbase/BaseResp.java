package com.talvorix.paysdk.modelbase;

import android.os.Bundle;

/**
 * A reply from the LM app, read from the extras it returns. errCode 0 means success and -2 that
 * the user cancelled.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String openId;

    public BaseResp() {
    }

    public BaseResp(Bundle bundle) {
        fromBundle(bundle);
    }

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        this.errCode = bundle.getInt("_lmapi_baseresp_errcode");
        this.errStr = bundle.getString("_lmapi_baseresp_errstr");
        this.openId = bundle.getString("_lmapi_baseresp_openid");
    }
}
