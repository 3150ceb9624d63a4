/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string for null
 * or empty input or when MD5 is unavailable.
 */
package com.norraren.sdk;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String md5(String plantext) {
        if (TextUtils.isEmpty(plantext)) {
            return "";
        }

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(plantext.getBytes());
            byte[] bytes = m.digest();
            StringBuffer buffer = new StringBuffer();
            for (byte b : bytes) {
                // Masking with 0xFF maps the signed byte into 0..255, so -1 becomes ff rather than
                // ffffffff; a single digit such as a is padded to 0a.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                buffer.append(str);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
