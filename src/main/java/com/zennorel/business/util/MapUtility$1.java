package com.zennorel.business.util;

import android.content.Context;
import android.content.DialogInterface;

import com.zennorel.business.adapter.NavigationViewItemAdapter;
import com.zennorel.business.model.AppInfoModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Dialog listener that opens the navigation app chosen from the adapter list, using the stored
 * destination.
 */
class MapUtility$1 implements DialogInterface.OnClickListener {
    NavigationViewItemAdapter adapter;
    Context context;
    String destinationName;
    double latitude;
    double longitude;

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked row, so it must index the same adapter that fills the dialog.
        AppInfoModel appInfo = (AppInfoModel)this.adapter.getItem(which);
        // Package names that match no branch do nothing apart from tracking.
        if (appInfo.packageName.equals("com.baidu.BaiduMap")) {
            MapUtility.openBaiduMap(this.context, this.destinationName, this.latitude, this.longitude);
        } else if (appInfo.packageName.equals("com.autonavi.minimap")) {
            MapUtility.openAmap(this.context, this.destinationName, this.latitude, this.longitude);
        } else if (appInfo.packageName.equals("com.tencent.map")) {
            MapUtility.openTencentMap(this.context, this.destinationName, this.latitude, this.longitude);
        } else if (appInfo.packageName.equals("com.google.android.apps.maps")) {
            MapUtility.openGoogleMaps(this.context, this.destinationName, this.latitude, this.longitude);
        } else if (appInfo.packageName.equals("com.waze")) {
            MapUtility.openWaze(this.context, this.destinationName, this.latitude, this.longitude);
        }
        // Analytics tracking of the click runs after the chosen action, whatever the branch.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
