/*
 * Implements LMAuth by exchanging intents with the external app named by LEMA_PAY_PACKAGE_NAME.
 * The constructor fixes appId, and registerApp and unregisterApp announce this app. sendReq either
 * sends a request Bundle to the app's entry activity or opens an H5 activity. handleIntent turns
 * returned intents into typed responses. context and detached are shared state: detach clears
 * context, and afterwards the methods that check detached refuse to run, so detach must be the
 * last call.
 */
package com.talvorix.paysdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvorix.paysdk.AppSignatureChecker;
import com.talvorix.paysdk.SdkPreferences;
import com.talvorix.paysdk.auth.model.SendAuth;
import com.talvorix.paysdk.sign.AppRegistrar;
import com.talvorix.paysdk.sign.IntentSender;
import com.talvorix.paysdk.h5.AuthH5Activity;
import com.talvorix.paysdk.h5.PayH5LMActivity;
import com.talvorix.paysdk.modelbase.BaseReq;
import com.talvorix.paysdk.modelpay.PayFrozenResp;
import com.talvorix.paysdk.modelpay.PayLebeiResp;
import com.talvorix.paysdk.modelpay.PayReq;
import com.talvorix.paysdk.modelpay.PayResp;
import com.talvorix.paysdk.modelpay.PaySignResp;
import com.talvorix.paysdk.util.EnvironmentChecker;
import com.talvorix.paysdk.plugin.Logger;

class BaseLMApiImplV10 implements LMAuth
{
  protected static final String LEMA_PAY_PACKAGE_NAME = "com.zennorel.lemapay";
  public static final String LEMA_PAY_PACKAGE_ACTIVITY = "com.zennorel.lemapay.plugin.base.LMEntryActivity";
  protected static final String LEMA_REGISTER_APP_ACTION = "com.zennorel.lemapay.plugin.ACTION_HANDLE_APP_REGISTER";
  protected static final String LEMA_UNREGISTER_APP_ACTION = "com.zennorel.lemapay.plugin.ACTION_HANDLE_APP_UNREGISTER";
  protected static final String MANIFEST_META_DATA = "LEMAAuthID";
  protected static final String TAG = "paysdk.auth.BaseLMApiImplV10";
  /**
   * Chosen in the constructor and possibly replaced by registerApp. Every request URI sends it as
   * the appid query value.
   */
  protected String appId;
  /**
   * Set to null by detach, which is why methods test detached before touching it.
   */
  protected Context context;
  protected boolean detached = false;
  /**
   * Passed to AppSignatureChecker before sending a request or unregistering.
   */
  protected boolean checkSignature = false;

  BaseLMApiImplV10(Context context, String appId, boolean checkSignature)
  {
    Logger.info("paysdk.auth.BaseLMApiImplV10", "<init>, appId = " + appId + ", checkSignature = " + checkSignature);
    this.context = context;
    String str = "";
    try
    {
      // Flag 128 is GET_META_DATA. Without it metaData stays null and the manifest ID cannot be
      // read.
      ApplicationInfo localApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
      if (localApplicationInfo.metaData != null)
        str = localApplicationInfo.metaData.getString("LEMAAuthID");
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      // If the package cannot be found, str stays empty and the passed appId is used.
      localNameNotFoundException.printStackTrace();
    }
    // Example: meta-data LEMAAuthID "a1" with appId "b2" gives "a1". With no meta-data it gives
    // "b2". With neither, the next check throws.
    if (!TextUtils.isEmpty(str))
      this.appId = str;
    else
      this.appId = appId;
    if (TextUtils.isEmpty(this.appId))
      throw new IllegalArgumentException("You have to define LEMAAuthID in AndroidManifest, or Pass in a non-empty appId");
    this.checkSignature = checkSignature;
  }

  private boolean checkSumConsistent(byte[] buffer1, byte[] buffer2)
  {
    String errorMsg;
    if ((buffer1 == null) || (buffer1.length == 0) || (buffer2 == null) || (buffer2.length == 0))
      errorMsg = "checkSumConsistent fail, invalid arguments";
    else
    {
      if (buffer1.length != buffer2.length)
      {
        errorMsg = "checkSumConsistent fail, length is different";
        Logger.error("paysdk.auth.BaseLMApiImplV10", errorMsg);

        return false;
      }

      for (int i = 0; i < buffer1.length; i++)
        if (buffer1[i] != buffer2[i])
        {
          return false;
        }

      return true;
    }
    Logger.error("paysdk.auth.BaseLMApiImplV10", errorMsg);

    return false;
  }

  private String getTokenFromLM(Context paramContext)
  {
    String sql = null;
    Cursor localCursor = paramContext.getContentResolver().query(Uri.parse("content://com.zennorel.lemapay.sdk.comm.provider/genTokenForOpenSdk"), null, null, new String[] { this.appId, "620824064" }, null);
    if ((localCursor != null) && (localCursor.moveToFirst()))
    {
      sql = localCursor.getString(0);
      Logger.debug("paysdk.auth.BaseLMApiImplV10", "getTokenFromLM token received");
      localCursor.close();
    }
    return sql;
  }

  private boolean sendAuth(Context paramContext, Bundle paramBundle)
  {
    IntentSender.IntentRequest localIntentRequest = new IntentSender.IntentRequest();
    localIntentRequest.bundle = paramBundle;
    localIntentRequest.content = ("lema://sendreq?appid=" + this.appId);
    localIntentRequest.targetPackage = "com.zennorel.lemapay";
    localIntentRequest.targetClassName = "com.zennorel.lemapay.plugin.base.LMEntryActivity";
    return IntentSender.send(paramContext, localIntentRequest);
  }

  /**
   * Same target as sendAuth but with the payreq URI. sendReq uses it for payment types 2 to 4 when
   * the app supports the API.
   */
  private boolean sendPayReq(Context paramContext, Bundle paramBundle)
  {
    IntentSender.IntentRequest localIntentRequest = new IntentSender.IntentRequest();
    localIntentRequest.bundle = paramBundle;
    localIntentRequest.content = ("lema://payreq?appid=" + this.appId);
    localIntentRequest.targetPackage = "com.zennorel.lemapay";
    localIntentRequest.targetClassName = "com.zennorel.lemapay.plugin.base.LMEntryActivity";
    return IntentSender.send(paramContext, localIntentRequest);
  }

  /**
   * Same target again with the paysign URI. sendReq uses it only for type 5.
   */
  private boolean sendPaySignReq(Context paramContext, Bundle paramBundle)
  {
    IntentSender.IntentRequest localIntentRequest = new IntentSender.IntentRequest();
    localIntentRequest.bundle = paramBundle;
    localIntentRequest.content = ("lema://paysign?appid=" + this.appId);
    localIntentRequest.targetPackage = "com.zennorel.lemapay";
    localIntentRequest.targetClassName = "com.zennorel.lemapay.plugin.base.LMEntryActivity";
    return IntentSender.send(paramContext, localIntentRequest);
  }

  /**
   * Irreversible: context is dropped, so a new instance is needed to talk to the app again.
   */
  public void detach()
  {
    Logger.info("paysdk.auth.BaseLMApiImplV10", "detach");
    this.detached = true;
    this.context = null;
  }

  /**
   * Returns 0 when the app is not installed. Otherwise it returns the cached value under
   * _build_info_sdk_int_, falling back to PAY_SDK_VERSION from the app's manifest meta-data, and 0
   * if that lookup fails. sendReq treats any positive result as permission to send to the app.
   */
  public int getLMAppSupportAPI()
  {
    if (this.detached)
      throw new IllegalStateException("getLMAppSupportAPI fail, LMMsgImpl has been detached");
    if (!(isLMAppInstalled()))
    {
      Logger.error("paysdk.auth.BaseLMApiImplV10", "open LM app failed, not installed or signature check failed");
      return 0;
    }
    int sdkInt = new SdkPreferences(this.context).getInt("_build_info_sdk_int_", 0);
    // 0 means nothing is cached, so the installed app's own meta-data is read instead.
    if (sdkInt == 0)
      try
      {
        ApplicationInfo localApplicationInfo = this.context.getPackageManager().getApplicationInfo("com.zennorel.lemapay", 128);
        // If the app declares no meta-data, the resulting NullPointerException is caught below and
        // 0 is returned.
        sdkInt = localApplicationInfo.metaData.getInt("PAY_SDK_VERSION", 0);
      }
      catch (Exception ex)
      {
        Logger.error("paysdk.auth.BaseLMApiImplV10", 
          "get from metaData failed : " + ex.getMessage());
      }
    return sdkInt;
  }

  /**
   * Maps the _lmapi_command_type extra to a response class (1 auth, 2 pay, 3, 4 and 5 the pay
   * variants), builds it from the intent extras and hands it to onResp. Returns false for a
   * missing extra (read as 0), any other code, or any exception. The detached check is included:
   * its exception is caught, so it is logged rather than thrown.
   */
  public boolean handleIntent(Intent intent, ILMAPIEventHandler iLMAPIEventHandler)
  {
    try
    {
      if (this.detached)
        throw new IllegalStateException("handleIntent fail, LMMsgImpl has been detached");

      int cmd = intent.getIntExtra("_lmapi_command_type", 0);
      Logger.debug("paysdk.auth.BaseLMApiImplV10", "handleIntent, cmd = " + cmd);
      if (cmd == 1)
      {
        iLMAPIEventHandler.onResp(new SendAuth.Resp(intent.getExtras()));
        return true;
      }if (cmd == 2)
      {
        iLMAPIEventHandler.onResp(new PayResp(intent.getExtras()));
        return true;
      }if (cmd == 3)
      {
        iLMAPIEventHandler.onResp(new PayLebeiResp(intent.getExtras()));
        return true;
      }if (cmd == 4)
      {
        iLMAPIEventHandler.onResp(new PayFrozenResp(intent.getExtras()));
        return true;
      }if (cmd == 5)
      {
        iLMAPIEventHandler.onResp(new PaySignResp(intent.getExtras()));
        return true;
      }
    }
    catch (Exception localException)
    {
      Logger.error("paysdk.auth.BaseLMApiImplV10", "handleIntent fail, ex = " + localException.getMessage());
    }
    return false;
  }

  /**
   * Only asks the package manager whether the package exists. A NameNotFoundException yields
   * false.
   */
  public boolean isLMAppInstalled()
  {
    if (this.detached)
      throw new IllegalStateException("isLMAppInstalled fail, LMMsgImpl has been detached");
    try
    {
      PackageInfo localPackageInfo = this.context.getPackageManager().getPackageInfo("com.zennorel.lemapay", 64);
      if (localPackageInfo != null)
        return true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return false;
  }

  /**
   * Opens the app's default launch activity. Any exception from getting or starting that intent is
   * logged and yields false.
   */
  public boolean openLMApp()
  {
    String errorMsg;
    if (this.detached)
      throw new IllegalStateException("openLMApp fail, LMMsgImpl has been detached");
    if (!(isLMAppInstalled()))
    {
      errorMsg = "open lm app failed, not installed or signature check failed";

      Logger.error("paysdk.auth.BaseLMApiImplV10", errorMsg);

      return false;
    }
    try
    {
      Intent intent = this.context.getPackageManager().getLaunchIntentForPackage("com.zennorel.lemapay");
      
      this.context.startActivity(intent);
      
      return true;
    }
    catch (Exception localException)
    {
      errorMsg = "startActivity fail, exception = " + localException.getMessage();
      Logger.error("paysdk.auth.BaseLMApiImplV10", errorMsg);
    }
    
    return false;
  }

  /**
   * Registers with appSupportApi 0.
   */
  public boolean registerApp(String appId)
  {
    return registerApp(appId, 0L);
  }

  /**
   * Re-reads LEMAAuthID as the constructor does, so the manifest value still wins. Otherwise a
   * null appId keeps the current value, while an empty string replaces it.
   */
  public boolean registerApp(String appId, long appSupportApi)
  {
    if (this.detached)
      throw new IllegalStateException("registerApp fail, LMMsgImpl has been detached");
    
    Logger.info("paysdk.auth.BaseLMApiImplV10", "registerApp, appId = " + appId);
    
    String tempAppId = "";
    try
    {
      ApplicationInfo localApplicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128);
      if (localApplicationInfo.metaData != null)
        tempAppId = localApplicationInfo.metaData.getString("LEMAAuthID");
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    if (!(TextUtils.isEmpty(tempAppId)))
      this.appId = tempAppId;
    else if (appId != null)
      this.appId = appId;
    
    Logger.info("paysdk.auth.BaseLMApiImplV10", "register app " + this.context.getPackageName());
    
    AppRegistrar.RegisterRequest localRegisterRequest = new AppRegistrar.RegisterRequest();
    localRegisterRequest.targetPackage = "com.zennorel.lemapay";
    localRegisterRequest.action = "com.zennorel.lemapay.plugin.ACTION_HANDLE_APP_REGISTER";
    localRegisterRequest.content = ("lema://registerapp?appid=" + this.appId);
    localRegisterRequest.appSupportApi = appSupportApi;
    return AppRegistrar.send(this.context, localRegisterRequest);
  }

  /**
   * Checks run in a fixed order: environment, detached, the app's package signature, then the
   * request's own arguments. Each failure returns false before any Bundle is built, except
   * detached, which throws.
   */
  public boolean sendReq(BaseReq baseReq)
  {
    if (EnvironmentChecker.isEnvironmentUnsafe(this.context))
    {
      // The user sees a long toast instead of the request being sent.
      Toast.makeText(this.context, "启动失败，检测到当前支付环境不安全！", Toast.LENGTH_LONG).show();
      return false;
    }
    
    if (this.detached)
      throw new IllegalStateException("sendReq fail, LMMsgImpl has been detached");
    // The stored checkSignature flag is passed through, and a false result blocks every route
    // below, H5 included.
    if (!(AppSignatureChecker.checkPackageSignature(this.context, "com.zennorel.lemapay", this.checkSignature)))
    {
      Logger.error("paysdk.auth.BaseLMApiImplV10", "sendReq failed for lema app signature check failed");
      return false;
    }
    
    if (!(baseReq.checkArgs()))
    {
      Logger.error("paysdk.auth.BaseLMApiImplV10", "sendReq checkArgs fail");
      return false;
    }
    
    Logger.debug("paysdk.auth.BaseLMApiImplV10", "sendReq, req type = " + baseReq.getType());
    Bundle localBundle = new Bundle();
    // The Bundle is filled before routing so the app paths and sendAuth carry the same extras. The
    // H5 paths read fields from the request object instead.
    baseReq.toBundle(localBundle);
    
    // Types 2 to 5 are payments. Example: a PayReq (type 2) with mustH5 false and a support API of
    // 7 goes to sendPayReq, and type 5 goes to sendPaySignReq. With mustH5 true or an API of 0, a
    // PayReq opens PayH5LMActivity.
    if ((baseReq.getType() <= 5) && (baseReq.getType() > 1))
    {
      // getLMAppSupportAPI returns 0 when the app is missing, so an absent app leads to the H5
      // page.
      if ((!baseReq.mustH5) && (getLMAppSupportAPI() > 0))
      {
        if (baseReq.getType() == 5)
          return sendPaySignReq(this.context, localBundle);
        
        return (sendPayReq(this.context, localBundle));
      }
      // A payment-type request that is not a PayReq falls through to sendAuth.
      if (((baseReq instanceof PayReq)))
      {
        // The H5 page receives sign_data, appId, the type code and the display flags directly, and
        // the Bundle is not used on this path.
        PayH5LMActivity.launch(this.context, ((PayReq)baseReq).sign_data, this.appId, baseReq.getType(), baseReq.isTest, baseReq.language, baseReq.supportScan, baseReq.encryt);
        return true;
      }
    }
    else if ((baseReq.getType() == 1) && (!(isLMAppInstalled())))
    {
      // Auth (type 1) without the app installed opens the H5 auth page. The cast requires every
      // type-1 request to be a SendAuth.Req.
      AuthH5Activity.launch(this.context, this.appId, ((SendAuth.Req)baseReq).scope, baseReq.isTest, baseReq.language, baseReq.supportScan, baseReq.encryt);
      return true;
    }
    
    // Reached by auth when the app is installed, by any type outside 1 to 5, and by payment types
    // whose request is not a PayReq.
    return sendAuth(this.context, localBundle);
    
  }

  /**
   * Unlike registerApp, this does not re-read the manifest, so it signs off the current appId. It
   * logs and returns when the signature check fails or appId is empty, and it ignores the send
   * result.
   */
  public void unregisterApp()
  {
    
    String errorMsg;
    
    if (this.detached)
      throw new IllegalStateException("unregisterApp fail, LMMsgImpl has been detached");
    
    if (!(AppSignatureChecker.checkPackageSignature(this.context, "com.zennorel.lemapay", this.checkSignature)))
    {
      errorMsg = "unregister app failed for lema app signature check failed";
      
      Logger.error("paysdk.auth.BaseLMApiImplV10", errorMsg);
      
      return;
    }
    
    Logger.info("paysdk.auth.BaseLMApiImplV10", "unregisterApp, appId = " + this.appId);
    if ((this.appId == null) || (this.appId.length() == 0))
    {
      errorMsg = "unregisterApp fail, appId is empty";
      Logger.error("paysdk.auth.BaseLMApiImplV10", errorMsg);
    }
    else
    {
      Logger.info("paysdk.auth.BaseLMApiImplV10", "unregister app " + this.context.getPackageName());
      AppRegistrar.RegisterRequest localRegisterRequest = new AppRegistrar.RegisterRequest();
      localRegisterRequest.targetPackage = "com.zennorel.lemapay";
      localRegisterRequest.action = "com.zennorel.lemapay.plugin.ACTION_HANDLE_APP_UNREGISTER";
      localRegisterRequest.content = ("lema://unregisterapp?appid=" + this.appId);
      AppRegistrar.send(this.context, localRegisterRequest);
    }
  }
}
