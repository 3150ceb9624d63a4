/*
 * Response for type code 5, paired with PaySignReq, with parsing inherited from PayResp.
 */
package com.talvorix.paysdk.modelpay;

import android.os.Bundle;

//签约响应
public class PaySignResp extends PayResp
{
  public PaySignResp(Bundle paramBundle)
  {
    super(paramBundle);
  }

  public int getType()
  {
    return 5;
  }
}
