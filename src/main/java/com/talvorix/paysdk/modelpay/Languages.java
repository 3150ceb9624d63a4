/*
 * Language codes to put in a request's language field.
 */
package com.talvorix.paysdk.modelpay;

public class Languages
{
	/**
	 * 英语
	 */
	public static final String ENGLISH = "en";
	
	/**
	 * 中文
	 */
	public static final String SIMPLIFIED_CHINESE = "zh-cn";

	/**
	 * 柬埔寨语
	 */
	public static final String KH = "km";
}
