/*
 * A pay request that differs from PayReq only in type code 3.
 */
package com.talvorix.paysdk.modelpay;

public class PayLebeiReq extends PayReq
{
  public int getType()
  {
    return 3;
  }
}
