package com.melviren.PushManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.zenlenix.worldcup.cricket.slot2015.Constants;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Static entry points below act through UnityPlayer.currentActivity, not through this instance, so
 * that activity must exist before any of them runs.
 */
public class MainActivity extends UnityPlayerActivity {

	static MainActivity currentMainActvity;

	public MainActivity() {
		super();
		// Each construction replaces the static reference, so it always points at the latest
		// instance.
		currentMainActvity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * functions to init gcm
	 */
	public static void InitGCM() {
		Log.e(Constants.TAG, "Trying to init GCM");
		settingUpGCM();
	}

	/**
	 * setting up GCM
	 */
	private static void settingUpGCM() {
		try {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(UnityPlayer.currentActivity
					.getApplicationContext());

			// Make sure the manifest was properly set - comment out this line
			// while developing the app, then uncomment it when it's ready.
			GCMRegistrar.checkManifest(UnityPlayer.currentActivity
					.getApplicationContext());

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(UnityPlayer.currentActivity
					.getApplicationContext());

			// Check if regid already presents
			if (regId.equals("")) {

				// Registration is not present, register now with GCM
				GCMRegistrar
						.register(UnityPlayer.currentActivity
								.getApplicationContext(), Constants.SENDER_ID);
				Constants.GCM_REGISTER = true;

			} else {
				// Device is already registered on GCM Server
				if (!GCMRegistrar
						.isRegisteredOnServer(UnityPlayer.currentActivity
								.getApplicationContext())) {
					// Once GCMRegisterSuccessfull marks the id as sent, later calls stop sending
					// it to the game object.
					Log.e(Constants.TAG, "Trying to send register call for GCM");
					UnityPlayer.UnitySendMessage(Constants.UnityGCMObject,
							"RegisterGCM", regId);
				}
			}
		} catch (Exception e) {
			// Failures from checkDevice or checkManifest also land here; they are only logged and
			// registration is skipped.
			Log.e(Constants.TAG, "Exception " + e.toString());
		}
	}

	public static void GCMRegisterSuccessfull() {
		GCMRegistrar.setRegisteredOnServer(UnityPlayer.currentActivity
				.getApplicationContext(), true);
	}

	public static void GCMRegisterFailed() {
		GCMRegistrar.unregister(UnityPlayer.currentActivity
				.getApplicationContext());
	}

	/**
	 * app exit start the service
	 * 
	 * */
	public static void appExit(int timeToPush, int reminderCallDuration,
			int healthtimer, int dailyLeaderBoardTimer, int weaklyLeaderBoardTimer, int MonthlyLeaderBoardTimer) {
		Log.e("", " app Exit ______ Time To Push " + timeToPush);
		// Cleared first, or the service's first tick would see a leftover stop request and shut
		// down at once.
		MyService.StopService = false;

		SharedPreferences settings = UnityPlayer.currentActivity
				.getApplicationContext().getSharedPreferences("TimeToNotify",
						MODE_PRIVATE);
		Log.e("", " SharedPreferences settings  ");
		SharedPreferences.Editor prefEditor = settings.edit();
		Log.e("", " prefEditor");
		// TimeInMilis is counted down by 1000 per tick, the other five by 1, so they are read as
		// seconds. Example: 60000 and 60 both notify on the 61st tick.
		prefEditor.putInt("TimeInMilis", timeToPush);
		prefEditor.commit();

		prefEditor.putInt("ReminderCallDuration", reminderCallDuration);
		prefEditor.commit();

		prefEditor.putInt("healthTimer", healthtimer);
		prefEditor.commit();

		prefEditor.putInt("dailyLeaderBoardTimer", dailyLeaderBoardTimer);
		prefEditor.commit();

		prefEditor.putInt("weaklyLeaderBoardTimer", weaklyLeaderBoardTimer);
		prefEditor.commit();

		prefEditor.putInt("MonthlyLeaderBoardTimer", MonthlyLeaderBoardTimer);
		prefEditor.commit();

		Intent i = new Intent(UnityPlayer.currentActivity
				.getApplicationContext(), MyService.class);
		Log.e("", " starting service ");
		// If the service is already running, onCreate does not run again; this has its next tick
		// reload these values.
		MyService.isServiceActive = false;
		UnityPlayer.currentActivity.getApplicationContext().startService(i);
	}

	public static void StopService() {
		// Only a flag; the service zeroes the stored timers and stops on its next tick.
		MyService.StopService = true;
	}

}
