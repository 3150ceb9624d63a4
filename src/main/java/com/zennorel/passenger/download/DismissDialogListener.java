/*
 * Dialog button handler that closes the dialog it belongs to and then reports the click to the
 * analytics tracker. It does not touch any download.
 */
package com.zennorel.passenger.download;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }
}
