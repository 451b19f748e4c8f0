package com.zenlenix.worldcup.cricket.slot2015;

/* 
 * Config class 
 * to set some default constants
 * 
 * */

public class Constants {

	// used in all the application
	public static final String APP_NAME = "Cricket Slot Casino Game";
	/**
	 * MyService uses this to look up the notification icon and launch intent, so it must equal the
	 * installed package name.
	 */
	public static final String PACKAGE_NAME = "com.zenlenix.worldcup.cricket.slot2015";

	// google developer console project number, used as the GCM sender id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String TAG = "GCM";

	// used for identifying unity gameobject name to update messages from GCM
	// database
	public static final String UnityGCMObject = "GCMManager";

	// indicating if device is registered with GCM db
	public static boolean GCM_REGISTER = false;

}
