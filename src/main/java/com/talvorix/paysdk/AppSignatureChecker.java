/*
 * Checks that an installed package, or a given array of signatures, carries one fixed expected
 * signing certificate. checkPackageSignature looks up the package's signatures through
 * PackageManager and passes them to checkSignatures. checkSignatures compares each signature's
 * lowercased hex form to a constant and succeeds on the first match. When the check flag is false,
 * both methods log that validation is skipped and return true without inspecting anything.
 */
package com.talvorix.paysdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talvorix.paysdk.plugin.Logger;

/**
 * 支付客户端签名检验类
 */
public class AppSignatureChecker {

    public static boolean checkPackageSignature(Context ctx, String pkgName, boolean check) {
        // With check off, the package is not even looked up, so a package that is not installed
        // still yields true.
        if (!check) {
            Logger.info("MicroMsg.SDK.LMMsgImplComm", "ignore lema app signature validation");
            return true;
        }
        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed fails the check instead of propagating the
            // exception.
            return false;
        }
        // check is true here because the false case returned above, so checkSignatures performs
        // the real comparison.
        return checkSignatures(ctx, pi.signatures, check);
    }

    public static boolean checkSignatures(Context ctx, Signature[] signatures, boolean check) {
        String result = "ignore lema pay app signature validation";
        if (check) {
            // null means no match yet; the skip message set above survives only when check is
            // false.
            result = null;
            for (Signature signature : signatures) {
                // toCharsString gives a hex encoding, and lowercasing it lets it match the
                // lowercase constant regardless of case.
                String chars = signature.toCharsString().toLowerCase();
                Logger.info("MicroMsg.SDK.LMMsgImplComm", "check signature:" + chars);
                if (chars.equals("308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499")) {
                    result = "pass";
                    // Stops at the first match. An empty array leaves result null and so returns
                    // false.
                    break;
                }
            }
            // no signature matched
            if (result == null) {
                return false;
            }
        }
        // Logs either "pass" or the skip message; both paths return true.
        Logger.info("MicroMsg.SDK.LMMsgImplComm", result);
        return true;
    }
}
