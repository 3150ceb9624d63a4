/*
 * Helpers for PayTask's request signing and app checks. sortedMap orders the parsed parameters by
 * key. signMap joins them in that order as URL-encoded key=value pairs separated by &, appends the
 * partner key and stores the lowercase MD5 as sign. isAppInstalled accepts a package only when it
 * is present with versionCode above 25.
 */
package com.norraren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SDKUtils {

    /**
     * Example: ("name", "a b", true) gives "name=a+b". If encoding fails, the raw value is used; a
     * null value makes URLEncoder.encode throw.
     */
    private static String buildPair(String key, String value, boolean needEscape) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (needEscape) {
            try {
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
        } else {
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Pairs follow the map's iteration order, so the signature matches a sorted-key scheme only
     * when given a sorted map, as PayTask does. An empty map makes keyList.get(-1) throw. Example:
     * {app_id=1, data=x} with key K signs md5("app_id=1&data=xK"). The same map is modified and
     * returned.
     */
    public static Map<String, String> signMap(Map<String, String> params, String partnerKey) {
        List<String> keyList = new ArrayList<>(params.keySet());
        StringBuilder paramUrl = new StringBuilder();
        for (int i = 0; i < keyList.size() - 1; i++) {
            String key = keyList.get(i);
            paramUrl.append(buildPair(key, params.get(key), true));
            paramUrl.append("&");
        }
        // 最后一个参数后面不加&
        String key = keyList.get(keyList.size() - 1);
        paramUrl.append(buildPair(key, params.get(key), true));

        String sign = md5Sign(paramUrl.toString(), partnerKey);
        params.put("sign", sign);

        return params;
    }

    /**
     * 对 data + key 做MD5，结果转小写
     */
    public static String md5Sign(String data, String key) {
        return MD5Utils.md5(data + key).toLowerCase();
    }

    /**
     * uri is a package name. A package that is not found gives false, as does a versionCode of 25
     * or less: 25 is rejected and 26 accepted.
     */
    public static boolean isAppInstalled(Context context, String uri) {

        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        } else {
            int versionCode = info.versionCode;
            String versionName = info.versionName;
            if (versionCode <= 25) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null or empty map. true sorts keys ascending and false sorts them
     * descending.
     */
    public static Map<String, String> sortedMap(Map<String, String> stringStringMap, final boolean isUpperCase) {
        if (stringStringMap == null || stringStringMap.isEmpty()) {
            return null;
        } else {
            Map<String, String> sortedMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String key1, String key2) {
                    int result;
                    if (isUpperCase) {
                        result = key1.compareTo(key2);
                    } else {
                        result = key2.compareTo(key1);
                    }
                    return result;
                }
            });

            sortedMap.putAll(stringStringMap);

            return sortedMap;
        }
    }
}
