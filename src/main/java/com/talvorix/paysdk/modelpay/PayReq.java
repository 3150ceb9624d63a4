/*
 * Pay request that carries openId and sign_data. toBundle writes them after the base fields, and
 * getType reports 2.
 */
package com.talvorix.paysdk.modelpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talvorix.paysdk.modelbase.BaseReq;
import com.talvorix.paysdk.plugin.BundleHelper;

public class PayReq extends BaseReq
{
  private static final String TAG = "MicroMsg.PaySdk.PayReq";
  public String sign_data;

  public boolean checkArgs()
  {
    String tip;
    // openId is checked first, so a request missing both fields logs only the first message.
    if (TextUtils.isEmpty(this.openId))
      tip = "checkArgs fail, invalid appId/appKey";
    else if (TextUtils.isEmpty(this.sign_data))
      tip = "checkArgs fail, invalid sign_data";
    else
      return true;
    Log.e("MicroMsg.PaySdk.PayReq", tip);

    return false;
  }

  public void fromBundle(Bundle bundle)
  {
    super.fromBundle(bundle);
    // This replaces the openId that super.fromBundle just read with the value under the
    // pay-specific key.
    this.openId = BundleHelper.getStringExtra(bundle, "_lmapi_payreq_appid");
    this.sign_data = BundleHelper.getStringExtra(bundle, "_lmapi_sign_content_json_data");
  }

  public int getType()
  {
    return 2;
  }

  public void toBundle(Bundle bundle)
  {
    super.toBundle(bundle);
    bundle.putString("_lmapi_payreq_appid", this.openId);
    bundle.putString("_lmapi_sign_content_json_data", this.sign_data);
  }
}
