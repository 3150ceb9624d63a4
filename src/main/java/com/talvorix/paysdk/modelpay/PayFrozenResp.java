/*
 * Response for type code 4, parsed entirely by the PayResp constructor.
 */
package com.talvorix.paysdk.modelpay;

import android.os.Bundle;

public class PayFrozenResp extends PayResp
{
  public PayFrozenResp(Bundle paramBundle)
  {
    super(paramBundle);
  }

  public int getType()
  {
    return 4;
  }
}
