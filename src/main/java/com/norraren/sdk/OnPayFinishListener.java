/*
 * Receives a payment outcome map, which PayResultActivity fills under code and msg keys.
 */
package com.norraren.sdk;

import java.util.Map;

public interface OnPayFinishListener {

	public void onPayFinish(Map<String, String> resultMap);

}
