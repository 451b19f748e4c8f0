/*
 * Runs the push plug-in end to end under Robolectric and prints the results instead of asserting
 * them. It installs a fake Google services package and launches MainActivity from the launch
 * intent. It then makes the GCM calls the game makes and echoes what the game object received.
 * Finally it passes the timers property to appExit and drives the started MyService one simulated
 * second at a time, printing each newly posted notification until the service stops itself.
 */
package com.melviren.PushManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zenlenix.worldcup.cricket.slot2015.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric plays Android and this class plays the game's C# scripts.
 * mvn test -Dtest=GameExample -Dtimers=3000,2,1,4,5,6 [-DstopAfter=N]
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		// The device has Google's services app; Android opens the game.
		PackageInfo gsf = new PackageInfo();
		// The GCMRegistrar stub's checkDevice looks up this package name; without it InitGCM skips
		// registration.
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(Constants.PACKAGE_NAME)).setup();

		// First start registers, the next one sends the id, and the game's server takes it.
		MainActivity.InitGCM();
		// GcmTest expects the first call only to register and this second call to send the stored
		// id to GCMManager.RegisterGCM.
		MainActivity.InitGCM();
		// Stands for the server accepting the id; GcmTest expects later InitGCM calls to send
		// nothing more.
		MainActivity.GCMRegisterSuccessfull();
		// The UnityPlayer stub logs every message under tag "Unity", so this reads back what the
		// game got.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("game got " + item.msg);

		// Six integers, in the order appExit takes them; fewer than six throws
		// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
		String[] t = System.getProperty("timers", "3000,2,1,4,5,6").split(",");
		MainActivity.appExit(Integer.parseInt(t[0].trim()), Integer.parseInt(t[1].trim()),
				Integer.parseInt(t[2].trim()), Integer.parseInt(t[3].trim()),
				Integer.parseInt(t[4].trim()), Integer.parseInt(t[5].trim()));
		// The default of -1 never equals second, which starts at 0 and only grows, so StopService
		// is never called.
		int stopAfter = Integer.getInteger("stopAfter", -1);

		// Android runs the service that appExit started.
		MyService service = Robolectric.buildService(MyService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Indexed by notification id 1 to 6, so slot 0 stays unused; the reference check below
		// prints a notification only when a new object is posted under that id.
		Notification[] seen = new Notification[7];
		int second = 0;
		// The loop ends only when the service calls stopSelf; if it never does, this run never
		// ends.
		while (!shadowOf(service).isStoppedBySelf()) {
			// With stopAfter=0 the call comes before the first tick.
			if (second == stopAfter)
				MainActivity.StopService();
			second++;
			// Moves the main looper's clock one second, running whatever the service posted that
			// falls due in it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			for (int id = 1; id < seen.length; id++) {
				Notification n = shadowOf(manager).getNotification(id);
				if (n != null && n != seen[id]) {
					seen[id] = n;
					System.out.println("second " + second + ": notification " + id + " \""
							+ n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
							+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
				}
			}
		}
		System.out.println("second " + second + ": service stopped");
	}
}
