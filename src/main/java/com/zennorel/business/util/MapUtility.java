/*
 * Checks which apps are installed and launches map or store apps through intents built from a
 * destination. Each open method catches launch failures; all except openInMarket also show a
 * map_intent_fail toast. NavigationAppClickListener routes the selected dialog item to the
 * matching open method by package name and then reports the click to Sensors analytics.
 * TrackOnlyClickListener only reports the click.
 */
package com.zennorel.business.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zennorel.business.R;
import com.zennorel.business.adapter.NavigationViewItemAdapter;
import com.zennorel.business.model.AppInfoModel;
import com.blankj.utilcode.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MapUtility {
    public static boolean isPaygoInstalled(Context context) {
        return checkPackageInstalled(context, "com.paygo24.ibank");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return checkPackageInstalled(context, packageName);
    }

    /**
     * Collects every installed package name, then tests membership. A null package list gives
     * false.
     */
    public static boolean checkPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packInfos = packageManager.getInstalledPackages(0);
        List<String> packageList = new ArrayList<>();
        if (packInfos != null) {
            for (int i = 0; i < packInfos.size(); i++) {
                packageList.add(packInfos.get(i).packageName);
            }
        }
        return packageList.contains(packageName);
    }

    public static boolean isNorrarenInstalled(Context context) {
        // True when either of the two listed packages is installed.
        return checkPackageInstalled(context, "com.norraren.huionenew") || checkPackageInstalled(context, "com.norraren.huilife");

    }

    /**
     * 打开谷歌商店
     */
    public static void openInMarket(Context context, String packageName) {
        try {
            // Null or empty package names return silently, without an error or a toast.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Play Store package stops other market handlers from
            // receiving it.
            intent.setPackage("com.android.vending");
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures here are only printed and do not show a toast.
            e.printStackTrace();
        }
    }

    /**
     * 打开百度地图
     */
    public static void openBaiduMap(Context context, String destinationName, double latitude, double longitude) {
        try {
            // 名称需编码，避免被解析为 Intent 参数
            String uri = "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(destinationName) + "&mode=driving&src=" + context.getPackageName();
            // Intent.getIntent parses the URI string into an Intent and throws URISyntaxException
            // on bad syntax, which the catch turns into a toast.
            Intent intent = Intent.getIntent(uri);
            context.startActivity(intent); //启动调用
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.map_intent_fail);
        }
    }

    /**
     * 打开高德地图
     */
    public static void openAmap(Context context, String destinationName, double latitude, double longitude) {
        try {
            // destinationName is encoded, so characters such as & or # in it
            // do not change the query.
            Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=" + context.getPackageName() + "&poiname=" + Uri.encode(destinationName) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0&style=2");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory("android.intent.category.DEFAULT");
            // Targets the package that the dialog listener compares against for this map.
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.map_intent_fail);
        }
    }


    /**
     * 打开谷歌地图
     */
    public static void openGoogleMaps(Context context, String destinationName, double latitude,
                                      double longitude) {
        try {
            // Only coordinates go into the URI; for example, 1.5 and 103.8 give
            // google.navigation:q=1.5,103.8.
            Uri uri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.map_intent_fail);
        }
    }

    /**
     * 打开腾讯地图
     */
    public static void openTencentMap(Context context, String destinationName, double latitude, double longitude) {
        try {
            // tocoord takes latitude then longitude, and the encoded name goes into "to".
            Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&tocoord=" + latitude + "," + longitude + "&to=" + Uri.encode(destinationName));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage("com.tencent.map");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.map_intent_fail);
        }
    }

    /**
     * 打开waze地图
     */
    static void openWaze(Context context, String destinationName, double latitude, double longitude) {
        try {
            String uri = "waze://?ll=" + latitude + "," + longitude + "&navigate=yes";
            // No package is set, so any app that handles the waze scheme can receive the intent.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            //参数为经纬度
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.map_intent_fail);
        }
    }

    /**
     * Package-private fields that must be assigned before the dialog is shown; onClick
     * dereferences adapter and passes the others straight to the open methods.
     */
    static class NavigationAppClickListener implements DialogInterface.OnClickListener {
        NavigationViewItemAdapter adapter;
        Context context;
        String destinationName;
        double latitude;
        double longitude;

        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            // which is the clicked row index, and the adapter item at that index is cast to
            // AppInfoModel.
            AppInfoModel appInfo = (AppInfoModel)this.adapter.getItem(which);
            if (appInfo.packageName.equals("com.baidu.BaiduMap")) {
                MapUtility.openBaiduMap(this.context, this.destinationName, this.latitude, this.longitude);
            } else if (appInfo.packageName.equals("com.autonavi.minimap")) {
                MapUtility.openAmap(this.context, this.destinationName, this.latitude, this.longitude);
            } else if (appInfo.packageName.equals("com.tencent.map")) {
                MapUtility.openTencentMap(this.context, this.destinationName, this.latitude, this.longitude);
            } else if (appInfo.packageName.equals("com.google.android.apps.maps")) {
                MapUtility.openGoogleMaps(this.context, this.destinationName, this.latitude, this.longitude);
            } else if (appInfo.packageName.equals("com.waze")) {
                // A package name that matches none of these branches opens nothing, but the click
                // is still tracked below.
                MapUtility.openWaze(this.context, this.destinationName, this.latitude, this.longitude);
            }
            // Tracking runs after the launch attempt, and each open method handles its own
            // exceptions, so tracking still runs when a launch fails.
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }

    /**
     * Used for dialog buttons that need analytics reporting but no other action.
     */
    static class TrackOnlyClickListener implements DialogInterface.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }
}
