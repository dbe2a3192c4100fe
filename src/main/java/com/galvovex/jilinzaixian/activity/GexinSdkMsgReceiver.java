/*
 * Holds a process-wide push-server address string, empty until assigned elsewhere.
 */
package com.galvovex.jilinzaixian.activity;

public class GexinSdkMsgReceiver {
	public static String androidPushServer = "";
}
