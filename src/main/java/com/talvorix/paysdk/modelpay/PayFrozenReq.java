/*
 * A pay request that differs from PayReq only in type code 4.
 */
package com.talvorix.paysdk.modelpay;

public class PayFrozenReq extends PayReq
{
  public int getType()
  {
    return 4;
  }
}
