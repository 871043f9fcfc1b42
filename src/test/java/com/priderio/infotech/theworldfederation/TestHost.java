package com.priderio.infotech.theworldfederation;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.util.ReflectionHelpers;

import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.AppController;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubserver.ListingsServer;

/**
 * The host's part of a test run: the stand-in listings server on this machine, the host names the app
 * uses mapped to it, the device id, the main looper and the services the app starts; and the user's steps
 * on a screen that every test takes.
 */
public class TestHost {

	public static final String DEVICE_ID = "356938035643809";

	private static ListingsServer server;

	/** Starts the server once, resets its state from the data file and gives the device its ids. */
	public static ListingsServer start() throws Exception {
		if (server == null) {
			// the server's key and certificate for the host names, which the app's connections trust
			Path store = Paths.get(System.getProperty("jdk.net.hosts.file") + ".p12");
			// keytool refuses to generate a key under an alias that already exists in the store,
			// so an old store is deleted first.
			Files.deleteIfExists(store);
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", store.toString(), "-storepass", "listings", "-keyalg", "RSA",
					"-dname", "CN=www.listings.example", "-validity", "2", "-ext",
					"SAN=dns:www.listings.example,dns:www.directory.example,dns:www.business-directory.example")
					.inheritIO().start();
			assertEquals(0, keytool.waitFor());
			// One store serves as both key store and trust store, so the server's self-signed
			// certificate is trusted by the app's connections.
			for (String kind : new String[] { "keyStore", "trustStore" }) {
				System.setProperty("javax.net.ssl." + kind, store.toString());
				System.setProperty("javax.net.ssl." + kind + "Password", "listings");
			}
			Random random = new Random();
			InetAddress address = InetAddress.getByAddress(new byte[] { 127, (byte) (1 + random.nextInt(254)),
					(byte) random.nextInt(256), (byte) (1 + random.nextInt(254)) });
			ListingsServer s = new ListingsServer(new InetSocketAddress(address, 443));
			s.start();
			String a = address.getHostAddress();
			// The JDK resolves names only from this file, so every name the app uses must be
			// listed here and match a SAN entry above.
			String hosts = "127.0.0.1 localhost\n" + a + " www.listings.example\n" + a + " www.directory.example\n"
					+ a + " www.business-directory.example\n";
			Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), hosts.getBytes(StandardCharsets.US_ASCII));
			// The server is recorded only after its setup has succeeded, so a failed start is
			// retried on the next call.
			server = s;
		}
		server.reset();
		// each test is a fresh install: the app's database and image cache must not outlive the last one
		ReflectionHelpers.setStaticField(TWFDatabaseHandler.class, "instance", null);
		ReflectionHelpers.setStaticField(AppController.class, "mRequestQueue", null);
		ReflectionHelpers.setStaticField(AppController.class, "mImageLoader", null);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Pending main-thread tasks run before each check, even when the condition already
			// holds.
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 15 s");
			}
			// The pause lets background threads, such as network calls, move on between looper
			// passes.
			Thread.sleep(10);
		}
	}

	/** Runs, the way the platform would, every service the app started; returns how many. */
	public static int runStartedServices(ContextWrapper ctx) {
		int n = 0;
		// The application queue is drained before the activity's queue, so a service started on
		// the application by a later service is run by the next call.
		for (ShadowContextWrapper shadow : new ShadowContextWrapper[] {
				shadowOf(RuntimeEnvironment.getApplication()), shadowOf(ctx) }) {
			Intent intent;
			while ((intent = shadow.getNextStartedService()) != null) {
				Class<? extends IntentService> cls;
				try {
					// Each started intent must name its class explicitly, and that class must
					// extend IntentService.
					cls = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
				n++;
			}
		}
		return n;
	}

	/** Signs the member in through the app's own REST call, as the login screen does. */
	public static void signIn(String email, String password) {
		if (!TWFRestcallManager.getInstance().doLogin(RuntimeEnvironment.getApplication(), email, password, "A", "",
				DEVICE_ID)) {
			throw new AssertionError("sign-in refused for " + email);
		}
	}

	/** Signs in, opens the dashboard and runs its download chain (101..106) into SQLite. */
	public static ActivityDashboard dashboard(String email, String password) throws InterruptedException {
		signIn(email, password);
		ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
		// Each service may start the next one in the chain, so the wait ends only when a pass
		// finds no service to run and the download preferences report true.
		waitFor(() -> runStartedServices(dashboard) == 0 && TWFUtils.getDownloadPreferences(dashboard));
		return dashboard;
	}

	/** Starts the activity the given one started last, once it has started one. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
		// Peeking leaves the intent queued for getNextStartedActivity below.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
