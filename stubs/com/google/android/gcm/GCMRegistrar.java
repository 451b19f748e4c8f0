/*
 * Stand-in for Google's GCM client library and GCM's registration service, with
 * only the members the plug-in calls: register() issues a new registration id
 * and the id and its on-server flag are kept in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "gcm_stand_in";

	// GCM needs Google's services app on the device.
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/**
	 * This stub stores a new id at once, unlike the real library, which sends a registration
	 * request and delivers the id later to the app's GCM intent service.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = senderIds[0] + ":" + UUID.randomUUID();
		preferences(context).edit().putString("regId", regId).commit();
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean("onServer", flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean("onServer", false);
	}

	public static void unregister(Context context) {
		preferences(context).edit().clear().commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
