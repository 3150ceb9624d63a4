/*
 * Dialog button handler that asks for storage write permission through DownloadApkUtils and then
 * reports the click to the analytics tracker. Its context field must hold an Activity before the
 * click, because the request casts it.
 */
package com.zennorel.passenger.download;

import android.content.Context;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RequestPermissionListener implements DialogInterface.OnClickListener{
    Context context;
    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialogInterface, int i) {
        DownloadApkUtils.requestStoragePermission(context);
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }
}
