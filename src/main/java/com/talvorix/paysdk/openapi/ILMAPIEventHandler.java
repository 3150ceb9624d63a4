/*
 * The handler passed to handleIntent, which calls onResp with each parsed response.
 */
package com.talvorix.paysdk.openapi;

import com.talvorix.paysdk.modelbase.BaseReq;
import com.talvorix.paysdk.modelbase.BaseResp;

public abstract interface ILMAPIEventHandler
{
  public abstract void onReq(BaseReq paramBaseReq);

  public abstract void onResp(BaseResp paramBaseResp);
}
