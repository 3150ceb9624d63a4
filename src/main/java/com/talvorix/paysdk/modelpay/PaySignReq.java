/*
 * A pay request with type code 5, which sendReq routes to the paysign entry instead of payreq.
 */
package com.talvorix.paysdk.modelpay;

//签约请求
public class PaySignReq extends PayReq
{
  public int getType()
  {
    return 5;
  }
}
