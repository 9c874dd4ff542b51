/*
 * Holds the app identifier and API key as shared static constants.
 */
package com.dalrivan.yztianxia.pay.wx;

public class WXPayConstants {
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String API_KEY = "YOUR_WX_API_KEY";
	
}
