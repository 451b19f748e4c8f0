/*
 * Checks the GCM side of MainActivity against the GCMRegistrar stub, reading what the game
 * received from the "Unity" log that the UnityPlayer stub writes. Before each test the static
 * Constants.GCM_REGISTER flag is reset and MainActivity is launched. The tests trace three paths:
 * the first InitGCM registers, the second sends the id, and nothing is sent after the server
 * accepts it; a refused id is dropped and replaced; and a device without the services package does
 * not register.
 */
package com.melviren.PushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;
import com.zenlenix.worldcup.cricket.slot2015.Constants;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startGame() {
		// A static flag that InitGCM sets to true on success, so it is reset here to keep one
		// test's registration from leaking into the next.
		Constants.GCM_REGISTER = false;
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Without this package the stub's checkDevice throws UnsupportedOperationException.
	 */
	private void installGoogleServices() {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(context.getPackageManager()).installPackage(gsf);
	}

	// what the game object received
	private List<String> sent() {
		// Each entry reads "object.method(message)", as the stub formats it, in the order sent.
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void launcherOpensMainActivityAsCurrentActivity() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(Constants.PACKAGE_NAME);
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// The stub activity's onCreate sets currentActivity, so this ties the launched
		// MainActivity to the object the plug-in reaches the game through.
		assertSame(Robolectric.buildActivity(MainActivity.class, launch).setup().get(), UnityPlayer.currentActivity);
	}

	@Test
	public void registersThenSendsIdUntilServerTakesIt() {
		installGoogleServices();
		MainActivity.InitGCM();
		// The stub keeps the id in its preferences under "regId" and returns "" when none is
		// stored.
		String regId = GCMRegistrar.getRegistrationId(context);
		assertTrue(Constants.GCM_REGISTER);
		// The stub builds ids as the first sender id, a colon and a random UUID, so this prefix
		// shows InitGCM registered with SENDER_ID first.
		assertTrue(regId.startsWith(Constants.SENDER_ID));
		assertEquals(List.of(), sent());

		MainActivity.InitGCM();
		// The second call finds the stored id and passes it to the game's GCMManager.RegisterGCM.
		assertEquals(List.of("GCMManager.RegisterGCM(" + regId + ")"), sent());

		MainActivity.GCMRegisterSuccessfull();
		MainActivity.InitGCM();
		// Still one entry: after the server took the id, a further InitGCM sends nothing.
		assertEquals(1, sent().size());
	}

	@Test
	public void refusedIdIsRegisteredAgain() {
		installGoogleServices();
		MainActivity.InitGCM();
		String regId = GCMRegistrar.getRegistrationId(context);
		MainActivity.GCMRegisterFailed();
		assertEquals("", GCMRegistrar.getRegistrationId(context));

		MainActivity.InitGCM();
		// A fresh UUID makes the new id differ; this call registered again instead of sending, so
		// the log stays empty.
		assertNotEquals(regId, GCMRegistrar.getRegistrationId(context));
		assertFalse(GCMRegistrar.getRegistrationId(context).isEmpty());
		assertEquals(List.of(), sent());
	}

	@Test
	public void deviceWithoutGoogleServicesSkipsRegistration() {
		// No services package is installed, so checkDevice throws; the test expects InitGCM to
		// return normally, leaving the flag false and no id stored.
		MainActivity.InitGCM();
		assertFalse(Constants.GCM_REGISTER);
		assertEquals("", GCMRegistrar.getRegistrationId(context));
	}
}
