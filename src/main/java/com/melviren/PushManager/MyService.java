/*
 * Runs a one-second countdown for six timers that MainActivity.appExit stores in the TimeToNotify
 * preferences. On the first tick after onCreate, or after appExit clears isServiceActive,
 * updateTime loads the stored values into fields. Each later tick decrements them, writes them
 * back, and posts a notification when a timer first goes negative. The energy timer counts
 * milliseconds and loses 1000 per tick; the other five count ticks and lose 1. Setting StopService
 * zeroes the stored timers and stops the service; otherwise it stops itself once every timer is
 * past its notification window.
 */
package com.melviren.PushManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zenlenix.worldcup.cricket.slot2015.Constants;

public class MyService extends Service {
	/**
	 * Created while the service is constructed on the main thread, so every tick runs there.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Remaining energy time in milliseconds; the five fields below count remaining ticks.
	 */
	int energyPushTimeLeft = 0;
	int reminderTimeLeft = 0;
	int healthTimeLeft = 0;

	int dailyTimeLeft = 0;
	int weaklyTimeLeft = 0;
	int monthlyTimeLeft = 0;
	public static String ReminderText;
	public static String EnergyText;
	public static String PackageName;
	/**
	 * False forces the next tick to reload all timers from preferences.
	 */
	public static boolean isServiceActive = false;

	/**
	 * Set by MainActivity.StopService and checked at the start of each tick.
	 */
	public static boolean StopService = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Resetting both flags makes the first tick reload preferences and discards a stop request
		// made earlier.
		isServiceActive = false;
		StopService = false;
		stopTimer();
		Log.e("", " Service Start");
		mHandler.postDelayed(mUpdateTime, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system recreates the service, onCreate resumes from the values written back on
		// each tick.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Runnable mUpdateTime = new Runnable() {
		public void run() {
			try {
				updateTime();
			} catch (Exception e) {
				// An exception ends the service, and no further tick is posted.
				stopSelf();
			}
		}
	};

	void updateTime() {
		Log.e("", " timer started ");
		if (StopService) {
			mHandler.removeCallbacks(mUpdateTime);
			Log.e("", " pause service called");

			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("TimeToNotify", MODE_PRIVATE);

			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putInt("TimeInMilis", 0);
			prefEditor.commit();

			prefEditor.putInt("ReminderCallDuration", 0);
			prefEditor.commit();

			prefEditor.putInt("healthTimer", 0);
			prefEditor.commit();

			prefEditor.putInt("dailyLeaderBoardTimer", 0);
			prefEditor.commit();

			prefEditor.putInt("weaklyLeaderBoardTimer", 0);
			prefEditor.commit();

			prefEditor.putInt("MonthlyLeaderBoardTimer", 0);
			prefEditor.commit();

			isServiceActive = false;
			stopSelf();
		} else {
			// Preferences are read only on the first tick after onCreate or appExit; later ticks
			// use the fields.
			if (!isServiceActive) {
				isServiceActive = true;

				SharedPreferences settings = getSharedPreferences(
						"TimeToNotify", MODE_PRIVATE);

				int energyPushTime = settings.getInt("TimeInMilis", 0);
				Log.e("", " energyPushTime = " + energyPushTime);

				int timeReminder = settings.getInt("ReminderCallDuration", 0);
				Log.e("", " timeReminder = " + timeReminder);

				energyPushTimeLeft = energyPushTime;
				reminderTimeLeft = timeReminder;
				healthTimeLeft = settings.getInt("healthTimer", 0);

				dailyTimeLeft = settings.getInt("dailyLeaderBoardTimer", 0);

				weaklyTimeLeft = settings.getInt("weaklyLeaderBoardTimer", 0);

				monthlyTimeLeft = settings.getInt("MonthlyLeaderBoardTimer", 0);

			}

			// With a stored 3000 the value goes 2000, 1000, 0, then -1000 on the fourth tick,
			// which falls in the notify window.
			energyPushTimeLeft -= 1000;
			Log.e("", "" + energyPushTimeLeft);
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("TimeToNotify", MODE_PRIVATE);

			SharedPreferences.Editor prefEditor = settings.edit();

			prefEditor.putInt("TimeInMilis", energyPushTimeLeft);
			prefEditor.commit();

			// With a stored 2 the value goes 1, 0, then -1 on the third tick, which notifies once;
			// a stored 0 notifies on the first tick.
			reminderTimeLeft -= 1;
			Log.e("", "" + reminderTimeLeft);
			prefEditor.putInt("ReminderCallDuration", reminderTimeLeft);
			prefEditor.commit();

			healthTimeLeft -= 1;
			Log.e("", "" + healthTimeLeft);
			prefEditor.putInt("healthTimer", healthTimeLeft);
			prefEditor.commit();

			dailyTimeLeft -= 1;
			Log.e("", "" + dailyTimeLeft);
			prefEditor.putInt("dailyLeaderBoardTimer", dailyTimeLeft);
			prefEditor.commit();

			weaklyTimeLeft -= 1;
			Log.e("", "" + weaklyTimeLeft);
			prefEditor.putInt("weaklyLeaderBoardTimer", weaklyTimeLeft);
			prefEditor.commit();

			monthlyTimeLeft -= 1;
			Log.e("", "" + monthlyTimeLeft);
			prefEditor.putInt("MonthlyLeaderBoardTimer", monthlyTimeLeft);
			prefEditor.commit();

			// check pushed pending and send push
			if (energyPushTimeLeft < 0 && energyPushTimeLeft >= -1000)
				showPush("Your Stamina is Full",
						"Its time to play some matches!", 1);
			if (reminderTimeLeft < 0 && reminderTimeLeft >= -1)
				showPush("Come Back!", "Your country neeeds you!", 2);
			if (healthTimeLeft < 0)
				;
			if (dailyTimeLeft < 0 && dailyTimeLeft >= -1)
				showPush("Daily competition has ended",
						"Click to Claim Your Reward.", 4);
			if (weaklyTimeLeft < 0 && weaklyTimeLeft >= -1)
				showPush("Weekly competition has ended",
						"Click to Claim Your Rewards", 5);
			if (monthlyTimeLeft < 0 && monthlyTimeLeft >= -1)
				showPush("Monthly competition has ended",
						"Click to Claim Your Rewards", 6);

			// Thresholds sit just below each notify window, so every due notification fires before
			// the service stops.
			if (monthlyTimeLeft < -1 && weaklyTimeLeft < -1
					&& dailyTimeLeft < -1 && healthTimeLeft < -1
					&& reminderTimeLeft < -1 && energyPushTimeLeft < -1000) {
				Log.e("", " Stopping Service ");
				stopSelf();
			} else
				mHandler.postDelayed(mUpdateTime, 1000);
		}
	}

	@SuppressWarnings("deprecation")
	void showPush(CharSequence title, CharSequence disc, int id) {
		Log.e("showPush", title.toString());

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = this.getResources();

		int icon = 0;
		try {
			icon = getPackageManager().getApplicationInfo(Constants.PACKAGE_NAME, 0).icon;
		} catch (PackageManager.NameNotFoundException e1) {
			// Used when the package lookup fails: a drawable named app_icon.
			icon = res.getIdentifier("app_icon", "drawable", Constants.PACKAGE_NAME);
			e1.printStackTrace();
		}
		Notification notification = new Notification(icon, title,
				System.currentTimeMillis());
		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(
				Constants.PACKAGE_NAME);
		PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this, title, disc, contentIntent);

		// Tapping the notification clears it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		if (mNotificationManager != null) {
			mNotificationManager.notify(id, notification);
		}
	}

	public void stopTimer() {
		// Drops any queued tick, so at most one countdown chain is pending.
		try {
			mHandler.removeCallbacks(mUpdateTime);
		} catch (Exception e) {
		}

	}
}
