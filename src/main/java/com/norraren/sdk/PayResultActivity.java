/*
 * Launches an external payment activity with the incoming data and order id, then turns its result
 * into a code/msg map for the static listener and finishes. The first configured package is used
 * when it is installed; otherwise the second package is tried, and if its activity is missing the
 * outcome is reported as a cancellation. The listener is called at most once and then cleared, so
 * it must be assigned before each launch.
 */
package com.norraren.sdk;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class PayResultActivity extends AppCompatActivity {

	public static OnPayFinishListener listener;

	private void launchPayActivity(String str, String order_id) {
		if (SDKUtils.isAppInstalled(this,getString(R.string.package_name_one))) {
			ComponentName componentName = new ComponentName(getString(R.string.package_name_one),
					getString(R.string.norraren_pay_activity_name_one));
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.putExtra("data", str);
			intent.putExtra("base_data", order_id);
			startActivityForResult(intent, 1001);
		} else {
			ComponentName componentName = new ComponentName(getString(R.string.package_name_two),
					getString(R.string.norraren_pay_activity_name_two));
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.putExtra("data", str);
			intent.putExtra("base_data", order_id);
			try {
				startActivityForResult(intent, 1001);
			} catch (ActivityNotFoundException e) {
				// Calls the result handler directly, so the listener still receives the cancel map
				// and this activity finishes.
				onActivityResult(1001, RESULT_CANCELED, null);
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		final Map<String, String> resultMap = new HashMap<>();
		// Defaults to code -1 with a cancel message; only request 1001 with result code 2001 and a
		// non-null intent replaces them, so RESULT_OK still reports a cancellation and missing
		// extras store null values.
		resultMap.put("code","-1");
		resultMap.put("msg","支付取消");
		if (requestCode==1001&&resultCode==2001) {
			if (intent!=null) {
				String code = intent.getStringExtra("code");
				String msg = intent.getStringExtra("msg");
				resultMap.put("code",code);
				resultMap.put("msg",msg);
			}
		}
		if (listener!=null) {
			listener.onPayFinish(resultMap);
			listener = null;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String str = intent.getStringExtra("data");
		String order_id = intent.getStringExtra("base_data");
		// On recreation the payment activity was already started before the state was saved, so it
		// is not launched a second time.
		if (savedInstanceState == null) {
			launchPayActivity(str, order_id);
		}
	}
}
