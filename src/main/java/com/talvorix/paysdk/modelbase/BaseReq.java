/*
 * Common base for requests. Subclasses supply the type code and the argument check. toBundle
 * writes the type and openId under fixed keys, and fromBundle reads openId back.
 */
package com.talvorix.paysdk.modelbase;

import android.os.Bundle;

import com.talvorix.paysdk.plugin.BundleHelper;

public abstract class BaseReq
{
  public int isTest;
  public String openId;
  /**
   * mustH5 forces the H5 page in sendReq. supportScan and encryt are passed to the H5 activities.
   */
  public boolean mustH5 = false;
  public String language;
  public boolean supportScan = false;
  public boolean encryt = true;

  public abstract boolean checkArgs();

  public void fromBundle(Bundle bundle)
  {
    this.openId = BundleHelper.getStringExtra(bundle, "_lmapi_basereq_openid");
  }

  public abstract int getType();

  public void toBundle(Bundle bundle)
  {
    bundle.putInt("_lmapi_command_type", getType());
    bundle.putString("_lmapi_basereq_openid", this.openId);
  }
}
