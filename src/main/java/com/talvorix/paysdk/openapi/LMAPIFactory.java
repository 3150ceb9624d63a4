/*
 * Static factory for LMAuth. Every public overload builds an LMApiImplV10 with signature checking
 * turned on. The one-argument form passes an empty appId, leaving the ID to the manifest.
 */
package com.talvorix.paysdk.openapi;

import android.content.Context;

import com.talvorix.paysdk.plugin.Logger;

public class LMAPIFactory
{
  private static final String TAG = "paysdk.auth.LMAPIFactory";

  private LMAPIFactory()
  {
    // Throwing here also stops construction through reflection, not only ordinary calls.
    throw new RuntimeException(LMAPIFactory.class.getSimpleName() + " should not be instantiated");
  }

  private static LMAuth createLMAPI(Context paramContext, String paramString, boolean paramBoolean)
  {
    Logger.info("paysdk.auth.LMAPIFactory", "createLMAPI, appId = " + paramString + ", checkSignature = " + paramBoolean);
    // The private overload is the only place the implementation class is chosen.
    return new LMApiImplV10(paramContext, paramString, paramBoolean);
  }

  public static LMAuth createLMAPI(Context paramContext)
  {
    return createLMAPI(paramContext, "", true);
  }

  public static LMAuth createLMAPI(Context paramContext, String paramString)
  {
    return createLMAPI(paramContext, paramString, true);
  }
}
