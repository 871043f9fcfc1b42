/*
 * Drives the login screen under Robolectric against the stub listings server, which is started
 * before each test. The login helper fills both fields and taps the button. Each test then reads
 * the latest toast, the next started activity or service, and the values the app saved to
 * preferences. Form checks toast at once. Anything that depends on the server's answer arrives
 * later, so those assertions are preceded by TestHost.waitFor.
 */
package com.priderio.infotech.theworldfederation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import stubserver.ListingsServer;

/** Sign in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Handle on the stub server, used to read back what the login sent, such as the member's
	 * stored device token.
	 */
	ListingsServer server;
	ActivityLogin activity;

	@Before
	public void setUp() throws Exception {
		server = TestHost.start();
		// setup() takes the screen through create, start and resume, so its views exist and clicks
		// are handled before any test uses them.
		activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
	}

	/**
	 * Nothing is cleared between calls, so each call overwrites what the previous one typed in
	 * both fields.
	 */
	private void login(String email, String password) {
		((EditText) activity.findViewById(R.id.editText_email)).setText(email);
		((EditText) activity.findViewById(R.id.editText_password)).setText(password);
		activity.findViewById(R.id.button_login).performClick();
	}

	@Test
	public void loginScreenChecksItsForm() {
		assertNotNull(activity.findViewById(R.id.editText_email));
		assertNotNull(activity.findViewById(R.id.editText_password));
		// Each case leaves the other field valid, so only the intended check can trip: blank
		// email, then email format, then blank password.
		login("", "secret1");
		assertEquals("Email Id could not be blank", ShadowToast.getTextOfLatestToast());
		login("ann.example.com", "secret1");
		assertEquals("Please Enter valid type email", ShadowToast.getTextOfLatestToast());
		login("ann@example.com", "");
		assertEquals("Password could not be blank", ShadowToast.getTextOfLatestToast());
		// None of the refused forms opened another screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void memberSignsInAndTheDashboardOpens() throws Exception {
		// A wrong password is refused by the server, so its toast arrives asynchronously and is
		// polled for; the screen stays open.
		login("ann@example.com", "wrong");
		TestHost.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		login("ann@example.com", "secret1");
		// peek leaves the intent queued, so the get on the next line still returns it.
		TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
		// On success, member id, sponsor and device id are written to preferences; for this member
		// both of the first two hold 1.
		assertEquals("1", TWFUtils.getMemberIdPreferences(activity));
		assertEquals("1", TWFUtils.getSponsorPreferences(activity));
		assertEquals(TestHost.DEVICE_ID, TWFUtils.getDeviceId(activity));
		// with no registration id stored, one is asked for and no shared token is sent instead
		assertEquals(GCMIntentService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// The stub recorded an empty device token for the member, confirming that no shared token
		// was sent at login.
		assertEquals("", server.member("ann@example.com").getString("device_token"));
		// The member's profile is cached locally; country, state and city are kept as ids, not
		// names.
		HashMap<String, String> member = TWFUtils.getMemberData(activity);
		assertEquals("Ann", member.get("mem_f_name"));
		assertEquals("Lee", member.get("mem_l_name"));
		assertEquals("1", member.get("mem_country"));
		assertEquals("2", member.get("mem_state"));
		assertEquals("3", member.get("mem_city"));
	}

	@Test
	public void deviceWithoutTelephonyOrPushSupportSignsIn() throws Exception {
		// Clearing the telephony id and lowering SDK_INT make the login take the fallback path for
		// both the device id and push registration.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7); // below what push needs
		try {
			login("ann@example.com", "secret1");
		} finally {
			// SDK_INT is static and would leak into later tests, so it is restored in finally even
			// if the click throws. Only the checks made during the click see the lowered value.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Without a telephony id a different device id is stored; the test pins it to this fixed
		// value.
		assertEquals("a1b2c3d4e5f60718", TWFUtils.getDeviceId(activity));
	}
}
