/*
 * Request and reply types for sign-in. Req is written to a Bundle by toBundle after the base
 * fields and read back the same way by fromBundle. Resp is filled during construction, because
 * BaseResp's constructor calls the overriding fromBundle, which reads the shared error fields and
 * then the auth code.
 */
package com.talvorix.paysdk.auth.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.talvorix.paysdk.modelbase.BaseReq;
import com.talvorix.paysdk.modelbase.BaseResp;
import com.talvorix.paysdk.plugin.Logger;

/**
 * Sign-in with the LM app (command type 1): Req asks for a scope, Resp carries the auth code.
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;

        @Override
        public boolean checkArgs() {
            // TextUtils.isEmpty treats a null scope the same as "", so both fail the check.
            if (TextUtils.isEmpty(scope)) {
                Logger.error("paysdk.auth.SendAuth", "checkArgs fail, scope is empty");
                return false;
            }
            return true;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            this.scope = bundle.getString("_lmapi_sendauth_req_scope");
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_lmapi_sendauth_req_scope", scope);
        }
    }

    public static class Resp extends BaseResp {
        /**
         * Has no initializer, so the value set by fromBundle while the super constructor runs is
         * not overwritten afterwards.
         */
        public String code;

        public Resp(Bundle bundle) {
            super(bundle);
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // The constructor passes the bundle on unchecked; with null, code stays null.
            if (bundle != null) {
                this.code = bundle.getString("_lmapi_sendauth_resp_code");
            }
        }
    }
}
