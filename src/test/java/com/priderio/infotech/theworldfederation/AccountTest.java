/*
 * Robolectric tests that drive the forgot-password, register, sign-in, push-message and logout
 * flows against the stub ListingsServer started in setUp. Each test starts from a fresh
 * ActivityLogin and judges outcomes by toasts, the latest dialog, the next started activity or
 * service, stored preferences and the member records the server holds. follow moves from one
 * screen to the next through the intent the app started. fill and openRegister drive the register
 * form so each test only picks the values and the expected message.
 */
package com.priderio.infotech.theworldfederation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ListingsServer;

/** Forgot password, register, push message, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Read by the tests to check what the app's requests changed, through member(email) for the
	 * records registration creates.
	 */
	ListingsServer server;
	ActivityLogin login;

	@Before
	public void setUp() throws Exception {
		// The server is started before the login screen is built, so it is up before the screen
		// exists.
		server = TestHost.start();
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
	}

	/**
	 * Consumes the next started intent, asserts it targets cls, and builds and sets up that
	 * activity from the same intent so its extras carry over. Example: follow(register,
	 * ActivityLogin.class) fails at once if register started something else.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Used where the toast comes from a server reply rather than from the click itself, so the
	 * latest toast can still be an older one when the helper is called.
	 */
	private static void toastAfter(String text) throws InterruptedException {
		TestHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the forgot-password dialog from the login screen, types the email and submits. The
	 * dialog is taken as the latest one shown, so the click must show a dialog. It is returned so
	 * callers can check whether it closed.
	 */
	private Dialog submitForgotPassword(String email) {
		login.findViewById(R.id.textView_forget_password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText_email)).setText(email);
		dialog.findViewById(R.id.button_submit).performClick();
		return dialog;
	}

	@Test
	public void forgotPasswordShowsTheServersMessage() throws Exception {
		Dialog dialog = submitForgotPassword("ann@example.com");
		toastAfter("Your password has been sent to ann@example.com");
		assertFalse(dialog.isShowing());
	}

	/**
	 * Empty and malformed emails are refused before any request, so their toasts are checked at
	 * once and the dialog stays open. The unknown email needs a server reply, so its toast is
	 * waited for, and the dialog then closes.
	 */
	@Test
	public void forgotPasswordRefusesEmptyMalformedAndUnknownEmails() throws Exception {
		Dialog dialog = submitForgotPassword("");
		assertEquals("Email Id could not be blank", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.editText_email)).setText("ann.example.com");
		dialog.findViewById(R.id.button_submit).performClick();
		assertEquals("Please Enter valid type email", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Closes the first dialog so that submitForgotPassword works on the new dialog the next
		// click shows.
		dialog.cancel();
		dialog = submitForgotPassword("nobody@example.com");
		toastAfter("No member is registered with this email");
		assertFalse(dialog.isShowing());
	}

	/**
	 * The category spinner gets its adapter only some time after the screen is created, so this
	 * waits for it before any test selects a category.
	 */
	private ActivityRegister openRegister(Activity from) throws InterruptedException {
		from.findViewById(R.id.textView_register_now).performClick();
		ActivityRegister register = follow(from, ActivityRegister.class);
		Spinner spinner = (Spinner) register.findViewById(R.id.spinner_category);
		TestHost.waitFor(() -> spinner.getAdapter() != null);
		return register;
	}

	private static void fill(Activity a, int category, String nick, String first, String last, String email,
			String password, String confirm) {
		((Spinner) a.findViewById(R.id.spinner_category)).setSelection(category);
		((EditText) a.findViewById(R.id.editText_nick_name)).setText(nick);
		((EditText) a.findViewById(R.id.editText_fname)).setText(first);
		((EditText) a.findViewById(R.id.editText_lname)).setText(last);
		((EditText) a.findViewById(R.id.editText_email)).setText(email);
		((EditText) a.findViewById(R.id.editText_password)).setText(password);
		((EditText) a.findViewById(R.id.editText_con_password)).setText(confirm);
		// Spinner.setSelection delivers its onItemSelected callback through the main looper, so
		// idling here lets the chosen category reach the screen before the register click reads
		// it.
		shadowOf(a.getMainLooper()).idle();
		a.findViewById(R.id.button_register).performClick();
	}

	@Test
	public void newMemberRegistersThroughGcmAndSignsIn() throws Exception {
		ActivityRegister register = openRegister(login);
		Spinner spinner = (Spinner) register.findViewById(R.id.spinner_category);
		// Four entries: position 0 is refused as "Please Select Category" in the other test, and
		// the categories follow, with "Hotels" at 1.
		assertEquals(4, spinner.getCount());
		assertEquals("Hotels", spinner.getItemAtPosition(1));
		fill(register, 1, "dora", "Dora", "Diaz", "dora@example.com", "secret4", "secret4");
		Dialog verifying = ShadowDialog.getLatestDialog();
		assertTrue(verifying.isShowing());
		// Exactly one started service is run here: the push registration that a first registration
		// goes through.
		assertEquals(1, TestHost.runStartedServices(register));
		TestHost.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertFalse(verifying.isShowing());
		assertEquals("Registration successful, please sign in", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		assertTrue(TWFUtils.getGCMPreferences(register));
		// Position 1 ("Hotels") is stored on the server as category_id "2", so the spinner
		// position and the server's id differ by one here.
		assertEquals("2", server.member("dora@example.com").getString("category_id"));
		assertEquals("dora", server.member("dora@example.com").getString("mem_username"));

		// Signs in with the new account to check that the server accepted its credentials. The
		// member id kept in preferences must equal the one the server assigned.
		ActivityLogin again = follow(register, ActivityLogin.class);
		((EditText) again.findViewById(R.id.editText_email)).setText("dora@example.com");
		((EditText) again.findViewById(R.id.editText_password)).setText("secret4");
		again.findViewById(R.id.button_login).performClick();
		TestHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(ActivityDashboard.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(server.member("dora@example.com").getString("member_id"), TWFUtils.getMemberIdPreferences(again));
	}

	@Test
	public void registerChecksTheFormInOrderAndShowsTheServersRefusal() throws Exception {
		ActivityRegister register = openRegister(login);
		// Each row holds the spinner position, nick name, first name, last name, email, password
		// and confirmation, then the expected toast. Every row breaks one rule while the fields
		// checked before it are valid, so the rows also fix the order of the checks. For example,
		// "short" has 5 characters and fails only the 6-character minimum.
		String[][] steps = { { "0", "ann", "Ann", "Lee", "ann@example.com", "secret1", "secret1", "Please Select Category" },
				{ "1", "", "Ann", "Lee", "ann@example.com", "secret1", "secret1", "Enter Nick Name" },
				{ "1", "ann", "", "Lee", "ann@example.com", "secret1", "secret1", "Enter First Name" },
				{ "1", "ann", "Ann", "", "ann@example.com", "secret1", "secret1", "Enter Last Name" },
				{ "1", "ann", "Ann", "Lee", "", "secret1", "secret1", "Enter Email id" },
				{ "1", "ann", "Ann", "Lee", "ann@example.com", "", "secret1", "Enter Password" },
				{ "1", "ann", "Ann", "Lee", "ann@example.com", "short", "short", "Password should be at least 6 digits" },
				{ "1", "ann", "Ann", "Lee", "ann@example.com", "secret1", "", "Enter Confirm Password" },
				{ "1", "ann", "Ann", "Lee", "ann@example.com", "secret1", "secret2",
						"Password and confirm password must be same" } };
		for (String[] s : steps) {
			fill(register, Integer.parseInt(s[0]), s[1], s[2], s[3], s[4], s[5], s[6]);
			assertEquals(s[7], ShadowToast.getTextOfLatestToast());
		}
		// No refused form may start a service.
		assertNull(shadowOf(register).getNextStartedService());

		// a device without push support is told so
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is restored right after the click, before any assert, so a failing assert cannot
		// leave the lowered value for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
		fill(register, 1, "ann", "Ann", "Lee", "ann@example.com", "secret1", "secret1");
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		assertEquals("Device must be at least API Level 8 (instead of 7)", ShadowToast.getTextOfLatestToast());
		// The verifying dialog must not be left open when the device check refuses.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a device without telephony goes on with its android id
		shadowOf((TelephonyManager) register.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		// the GCM path (no registration id yet), then the direct path (id stored): both refused
		for (int i = 0; i < 2; i++) {
			// Clears the toasts so the message checked below can only come from this pass.
			ShadowToast.reset();
			fill(register, 1, "ann", "Ann", "Lee", "ann@example.com", "secret1", "secret1");
			Dialog verifying = ShadowDialog.getLatestDialog();
			assertTrue(verifying.isShowing());
			// On the first pass one service runs, the push registration. On the second the
			// registration id is already stored, so none runs: 1 - i gives 1, then 0.
			assertEquals(1 - i, TestHost.runStartedServices(register));
			TestHost.waitFor(() -> !verifying.isShowing());
			assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
		}
		// A refused registration leaves the screen open and does not mark push registration as
		// done.
		assertNull(shadowOf(register).getNextStartedActivity());
		assertFalse(register.isFinishing());
		assertFalse(TWFUtils.getGCMPreferences(register));
	}

	@Test
	public void pushMessageIsShownOnceOnTheNextDashboard() throws Exception {
		// A push carrying a "message" extra is handled by GCMIntentService before any dashboard
		// exists.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Sale today");
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent().destroy();
		TestHost.dashboard("ann@example.com", "secret1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Sale today", ((TextView) dialog.findViewById(R.id.textView_text)).getText().toString());
		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
		// After OK, a second dashboard must show no further dialog, so the count of shown dialogs
		// stays the same: the message is shown only once.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(ActivityDashboard.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void logoutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("ann@example.com", "secret1");
		dashboard.findViewById(R.id.imageView_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Answering No keeps the dashboard open and the member id "1" stored.
		dialog.findViewById(R.id.button_no).performClick();
		TestHost.waitFor(() -> !dialog.isShowing());
		assertNull(shadowOf(dashboard).getNextStartedActivity());
		assertFalse(dashboard.isFinishing());
		assertEquals("1", TWFUtils.getMemberIdPreferences(dashboard));

		dashboard.findViewById(R.id.imageView_logout).performClick();
		// Answering Yes opens the login screen, finishes the dashboard, stores an empty member id
		// and clears the download flag.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		TestHost.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
		follow(dashboard, ActivityLogin.class);
		assertTrue(dashboard.isFinishing());
		assertEquals("", TWFUtils.getMemberIdPreferences(dashboard));
		assertFalse(TWFUtils.getDownloadPreferences(dashboard));
	}
}
