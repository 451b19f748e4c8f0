/*
 * Checks the reminder path: appExit stores six timer values in the "TimeToNotify" preferences and
 * starts MyService. Each test runs that service by hand and advances the main looper in whole
 * seconds, then checks which notification ids 1 to 6 were posted and when, and how the stored
 * timers changed. The tests cover a normal countdown to self-stop, a second appExit while the
 * service runs, and StopService, which zeroes the timers.
 */
package com.melviren.PushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * The same preferences the service counts down, read directly to watch its state.
	 */
	private final SharedPreferences timers = app.getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE);

	@Before
	public void startGame() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	// Android runs the service that appExit started.
	private MyService runStartedService() {
		// Takes the next intent queued by startService; if appExit queued none, this is null and
		// getComponent fails the test.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
	}

	private void tick(int seconds) {
		// Runs every main-looper task that falls due within the given seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void appExitSchedulesEachReminderOnceThenServiceStops() {
		MainActivity.appExit(3000, 2, 1, 4, 5, 6);
		// Argument order maps to these keys, and each value is stored as an int.
		assertEquals(Map.of("TimeInMilis", 3000, "ReminderCallDuration", 2, "healthTimer", 1, "dailyLeaderBoardTimer", 4,
				"weaklyLeaderBoardTimer", 5, "MonthlyLeaderBoardTimer", 6), timers.getAll());

		MyService service = runStartedService();
		List<String> posted = new ArrayList<>();
		Notification[] seen = new Notification[7];
		for (int second = 1; second <= 7; second++) {
			tick(1);
			// The service has to keep running through the last reminder at second 7.
			assertFalse(shadowOf(service).isStoppedBySelf());
			for (int id = 1; id < seen.length; id++) {
				Notification n = shadowOf(manager).getNotification(id);
				if (n != null && n != seen[id]) {
					seen[id] = n;
					posted.add(second + " " + id + " " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
				}
			}
		}
		// Traced with these inputs: id 2 (ReminderCallDuration 2) posts at second 3, id 1
		// (healthTimer 1) at second 4, and ids 4, 5 and 6 (timers 4, 5, 6) at seconds 5, 6 and 7;
		// id 3 never posts, and each id posts once.
		assertEquals(List.of("3 2 Come Back!", "4 1 Your Stamina is Full", "5 4 Daily competition has ended",
				"6 5 Weekly competition has ended", "7 6 Monthly competition has ended"), posted);
		tick(1);
		// One tick after the last reminder the service stops itself, leaving
		// MonthlyLeaderBoardTimer counted down below zero, at -2.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(-2, timers.getInt("MonthlyLeaderBoardTimer", 0));

		// the app's icon, and tapping opens the launch activity
		assertEquals(app.getApplicationInfo().icon, seen[1].icon);
		// A zero icon would equal a missing one, so the equality alone would not prove the app's
		// icon is used.
		assertTrue(seen[1].icon != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(seen[1].contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void appExitAgainReschedulesRunningService() {
		MainActivity.appExit(60000, 60, 60, 60, 60, 60);
		MyService service = runStartedService();
		// Two seconds in, every timer is still far from due.
		tick(2);
		MainActivity.appExit(60000, 1, 60, 60, 60, 60);
		// Robolectric does not deliver a second start to a running service, so the test makes the
		// call Android would make on the same instance, with startId 2.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		tick(1);
		// Zero after one tick shows the running service counted from the new value of 1 instead of
		// keeping 60.
		assertEquals(0, timers.getInt("ReminderCallDuration", -1));
		tick(1);
		// The next tick posts only the rescheduled reminder, since every other timer is still near
		// 60.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void stopServiceZeroesTimersOnNextTick() {
		MainActivity.appExit(60000, 60, 60, 60, 60, 60);
		MyService service = runStartedService();
		tick(2);
		MainActivity.StopService();
		tick(1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		// All six values are zero after the stop, TimeInMilis included.
		assertEquals(Map.of("TimeInMilis", 0, "ReminderCallDuration", 0, "healthTimer", 0, "dailyLeaderBoardTimer", 0,
				"weaklyLeaderBoardTimer", 0, "MonthlyLeaderBoardTimer", 0), timers.getAll());

		// Seventy seconds passes every original 60-second timer, so any post here would come from
		// a service that should be gone.
		tick(70);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
