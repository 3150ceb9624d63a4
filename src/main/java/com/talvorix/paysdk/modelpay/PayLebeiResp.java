/*
 * Response for type code 3, parsed entirely by PayResp.
 */
package com.talvorix.paysdk.modelpay;

import android.os.Bundle;

public class PayLebeiResp extends PayResp
{
  public PayLebeiResp(Bundle paramBundle)
  {
    super(paramBundle);
  }

  public int getType()
  {
    return 3;
  }
}
