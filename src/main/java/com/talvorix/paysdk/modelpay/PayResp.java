package com.talvorix.paysdk.modelpay;

import android.os.Bundle;

import com.talvorix.paysdk.modelbase.BaseResp;

/**
 * Reply to a payment request (command type 2); the other pay replies extend it.
 */
public class PayResp extends BaseResp {

    public PayResp(Bundle bundle) {
        super(bundle);
    }

    @Override
    public int getType() {
        return 2;
    }
}
