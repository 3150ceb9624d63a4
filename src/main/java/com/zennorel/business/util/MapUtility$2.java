package com.zennorel.business.util;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Dialog button listener that only reports the click to analytics and takes no other action.
 */
class MapUtility$2 implements DialogInterface.OnClickListener {
    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
