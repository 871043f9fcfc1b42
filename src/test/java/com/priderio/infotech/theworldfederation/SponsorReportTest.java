/*
 * Covers buying sponsor packages and the two reports reached from Extras. The packages helper
 * walks from the dashboard, through the member's own business list, to a business's package list.
 * A purchase then passes a billing screen and a card screen whose checks run in a fixed order. The
 * stub server declines payment until setPaymentApproval(true) is called. Report tests compare
 * chart data read back from BarChart and PieChart models. They also hold a download with
 * ShadowPausedAsyncTask.overrideExecutor while the screen is recreated or destroyed.
 */
package com.priderio.infotech.theworldfederation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priderio.infotech.theworldfederation.TestHost.click;
import static com.priderio.infotech.theworldfederation.TestHost.next;
import static com.priderio.infotech.theworldfederation.TestHost.text;
import static com.priderio.infotech.theworldfederation.TestHost.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.model.Business;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ListingsServer;

/** Sponsor a business, the analytical report and the competitive report. */
@RunWith(RobolectricTestRunner.class)
public class SponsorReportTest {

	/**
	 * Stub server, used to read back sponsor flags and to switch payment approval.
	 */
	ListingsServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.start();
	}

	/** Waits until the progress dialog the screen showed last is dismissed. */
	private static void awaitProgress() throws InterruptedException {
		// Must be taken right after the action that opened the dialog; any later dialog would
		// replace it as the latest.
		Dialog progress = ShadowDialog.getLatestDialog();
		TestHost.waitFor(() -> !progress.isShowing());
	}

	private static void select(Activity a, int id, int position) throws InterruptedException {
		((Spinner) a.findViewById(id)).setSelection(position);
		// The condition holds at once, so this returns after waitFor's first round and waits for
		// no particular state.
		TestHost.waitFor(() -> true);
	}

	private static String error(Activity a, int id) {
		// getError is null when the field carries no error. Otherwise its string form is returned
		// so it can be compared with the expected message.
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	private static void tapRow(Activity a, int position) {
		ListView lv = a.findViewById(R.id.listView_data);
		// Clicks through the list's item listener, using a freshly built row and the adapter's id
		// for that position; the row need not be on screen.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
	}

	/** A horizontal fling over the screen: leftward shows the next package, rightward the previous. */
	private static void swipe(Activity a, float fromX, float toX) {
		// All three events share downTime t. The move lands halfway and the up comes 40 ms later
		// at toX; for example, 100 to 500 passes through 300 and is a rightward swipe.
		long t = SystemClock.uptimeMillis();
		// y stays at 300, so the gesture is purely horizontal.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/** Dashboard sponsor tile -> the member's own businesses -> one of them -> its packages, downloaded. */
	private ActivitySponsorPackage packages(String email, String password, String owned, String business)
			throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard(email, password);
		click(dashboard, R.id.sponsor_package_view);
		ActivityBusinessListing mine = next(dashboard, ActivityBusinessListing.class);
		ListView lv = mine.findViewById(R.id.listView_data);
		// The owned list is compared through its toString, such as "[Riverside Cafe]", to check
		// which businesses the member sees as their own.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			titles.add(((Business) lv.getAdapter().getItem(i)).getBiz_title());
		}
		assertEquals(owned, titles.toString());
		// Rows map one to one to adapter items, so the title's index is the row position to tap.
		tapRow(mine, titles.indexOf(business));
		ActivitySponsorPackage list = next(mine, ActivitySponsorPackage.class);
		// The packages are downloaded, and the adapter appears when the download completes.
		TestHost.waitFor(() -> ((ListView) list.findViewById(R.id.listView_data)).getAdapter() != null);
		return list;
	}

	/** Fills a billing address that passes its checks. */
	private static void fillBilling(Activity billing) throws InterruptedException {
		type(billing, R.id.editText_street, "5 Bridge St");
		select(billing, R.id.spinner_country, 2); // Ireland
		select(billing, R.id.spinner_state, 2); // Munster
		select(billing, R.id.spinner_city, 1); // Cork
		// Street and pin are typed. Country, state and city are chosen by position, which relies
		// on the order the stub lists them in.
		type(billing, R.id.editText_pin, "T12");
	}

	@Test
	public void sponsorTileNeedsAnOwnBusiness() throws Exception {
		// This member owns no business, so the tile refuses with a toast and opens nothing.
		ActivityDashboard dashboard = TestHost.dashboard("carl@example.com", "secret3");
		click(dashboard, R.id.sponsor_package_view);
		TestHost.waitFor(() -> true);
		assertEquals("You have No business", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void paidPackageIsDeclinedUntilApprovedThenTheBusinessIsFeatured() throws Exception {
		ActivitySponsorPackage list = packages("bob@example.com", "secret2",
				"[Bella Pizza, Corner Coffee, Harbour Hotel]", "Corner Coffee");
		// Row 0 is the Starter package.
		tapRow(list, 0);
		ActivitySponsorPackageDetails details = next(list, ActivitySponsorPackageDetails.class);
		assertEquals("Starter", text(details, R.id.textView_package_name));
		// A rightward swipe on the first package only toasts and stays put. The leftward swipe
		// then moves on to the next package, Gold.
		swipe(details, 100, 500);
		assertEquals("No more Packages previous", ShadowToast.getTextOfLatestToast());
		swipe(details, 500, 100);
		assertEquals("Gold", text(details, R.id.textView_package_name));
		click(details, R.id.button_buy);

		ActivityBuySponsorPackageBillingInfo billing = next(details, ActivityBuySponsorPackageBillingInfo.class);
		assertEquals("Corner Coffee", text(billing, R.id.textView_company_name));
		fillBilling(billing);
		click(billing, R.id.button_continue);
		ActivityBuySponsorPackageCardInfo card = next(billing, ActivityBuySponsorPackageCardInfo.class);
		// Gold is paid, so the card section is shown; in the free-package test it is hidden.
		assertEquals(View.VISIBLE, card.findViewById(R.id.body_card_details).getVisibility());
		type(card, R.id.editText_card_number, "4111111111111111");
		select(card, R.id.spinner_card_type, 1);
		type(card, R.id.editText_fname, "Bob");
		type(card, R.id.editText_lname, "Gray");
		// Month position 6 and a four-digit year pass the card checks.
		select(card, R.id.spinner_month, 6);
		type(card, R.id.editText_year, "2029");
		type(card, R.id.editText_ccv_number, "123");

		// The stub declines payment until approval is switched on. The first try fails, and the
		// business stays unsponsored both locally and on the server.
		click(card, R.id.button_continue);
		awaitProgress();
		assertEquals("Payment declined: the card was not charged", ShadowToast.getTextOfLatestToast());
		TWFDatabaseHandler db = TWFDatabaseHandler.getInstance(card);
		assertEquals("0", db.getBusinessByBusinessId("2").getBiz_sponsored());
		assertEquals("0", server.business("2").getString("biz_sponsored"));

		// After approval the same card screen retries without the data being entered again.
		server.setPaymentApproval(true);
		click(card, R.id.button_continue);
		awaitProgress();
		assertEquals("Gold bought: Corner Coffee is now featured", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.business("2").getString("biz_sponsored"));
		assertEquals("1", db.getBusinessByBusinessId("2").getBiz_sponsored());
		// All businesses stay listed locally after the purchase.
		assertEquals("[Bella Pizza, Corner Coffee, Harbour Hotel, Riverside Cafe]", titles(db.getAllBusiness()));
		// Category 1 with an empty keyword and the flag true now returns these two businesses.
		assertEquals("[Bella Pizza, Corner Coffee]", titles(db.getAllBusinessByCategoryAndKeyword("1", "", true)));
	}

	/**
	 * Titles in list order, returned as a toString such as "[Bella Pizza, Corner Coffee]".
	 */
	private static String titles(List<Business> list) {
		List<String> t = new ArrayList<String>();
		for (Business b : list) {
			t.add(b.getBiz_title());
		}
		return t.toString();
	}

	@Test
	public void billingAndCardFieldsAreCheckedInOrder() throws Exception {
		ActivitySponsorPackage list = packages("ann@example.com", "secret1", "[Riverside Cafe]", "Riverside Cafe");
		ListView lv = list.findViewById(R.id.listView_data);
		// Buying straight from a package row asks for confirmation in an alert; its positive
		// button opens billing.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.button_buy).performClick(); // Gold, from its row
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ActivityBuySponsorPackageBillingInfo billing = next(list, ActivityBuySponsorPackageBillingInfo.class);
		assertEquals("Riverside Cafe", text(billing, R.id.textView_company_name));
		// Street and pin errors are shown on the fields themselves, while missing country, state
		// and city are reported by toast.
		click(billing, R.id.button_continue);
		assertEquals("Enter Street Address", error(billing, R.id.editText_street));
		type(billing, R.id.editText_street, "2 River Ln");
		click(billing, R.id.button_continue);
		assertEquals("Please Select Country", ShadowToast.getTextOfLatestToast());
		// Country 1, state 2 and city 1 lead to Montreal, as the assertion below checks.
		select(billing, R.id.spinner_country, 1);
		click(billing, R.id.button_continue);
		assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
		select(billing, R.id.spinner_state, 2);
		click(billing, R.id.button_continue);
		assertEquals("Please Select City", ShadowToast.getTextOfLatestToast());
		select(billing, R.id.spinner_city, 1);
		assertEquals("Montreal", ((Spinner) billing.findViewById(R.id.spinner_city)).getSelectedItem());
		click(billing, R.id.button_continue);
		assertEquals("Enter Pin code", error(billing, R.id.editText_pin));
		// With the pin missing, the billing screen stays and starts nothing.
		assertNull(shadowOf(billing).getNextStartedActivity());
		type(billing, R.id.editText_pin, "H2X");
		click(billing, R.id.button_continue);

		ActivityBuySponsorPackageCardInfo card = next(billing, ActivityBuySponsorPackageCardInfo.class);
		// Fifteen digits fail the length check; sixteen pass.
		type(card, R.id.editText_card_number, "411111111111111");
		click(card, R.id.button_continue);
		assertEquals("Enter 16 digit card Number", error(card, R.id.editText_card_number));
		type(card, R.id.editText_card_number, "4111111111111111");
		click(card, R.id.button_continue);
		assertEquals("Please Select Card Type", ShadowToast.getTextOfLatestToast());
		select(card, R.id.spinner_card_type, 2);
		click(card, R.id.button_continue);
		assertEquals("Enter First Namer", error(card, R.id.editText_fname));
		type(card, R.id.editText_fname, "Ann");
		click(card, R.id.button_continue);
		assertEquals("Enter Last Namer", error(card, R.id.editText_lname));
		type(card, R.id.editText_lname, "Lee");
		click(card, R.id.button_continue);
		assertEquals("Please Select Month", ShadowToast.getTextOfLatestToast());
		select(card, R.id.spinner_month, 12);
		// A two-digit year fails; four digits are required.
		type(card, R.id.editText_year, "29");
		click(card, R.id.button_continue);
		assertEquals("Enter 4 digit Year", error(card, R.id.editText_year));
		type(card, R.id.editText_year, "2029");
		// Two CCV digits fail; three are required.
		type(card, R.id.editText_ccv_number, "12");
		click(card, R.id.button_continue);
		assertEquals("Enter 3 digit CCV no", error(card, R.id.editText_ccv_number));
		// No progress dialog means the purchase was never sent.
		assertFalse("no purchase started", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void freePackageNeedsNoCard() throws Exception {
		ActivitySponsorPackage list = packages("ann@example.com", "secret1", "[Riverside Cafe]", "Riverside Cafe");
		tapRow(list, 0);
		ActivitySponsorPackageDetails details = next(list, ActivitySponsorPackageDetails.class);
		click(details, R.id.button_buy);
		ActivityBuySponsorPackageBillingInfo billing = next(details, ActivityBuySponsorPackageBillingInfo.class);
		fillBilling(billing);
		click(billing, R.id.button_continue);
		ActivityBuySponsorPackageCardInfo card = next(billing, ActivityBuySponsorPackageCardInfo.class);
		// Package 0 is free, so the card section is hidden and a message is shown instead;
		// continue buys without any card details.
		assertEquals(View.GONE, card.findViewById(R.id.body_card_details).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.textView_msg).getVisibility());
		click(card, R.id.button_continue);
		awaitProgress();
		assertEquals("Starter bought: Riverside Cafe is now featured", ShadowToast.getTextOfLatestToast());
		// Business 4 is now sponsored in the local copy.
		assertEquals("1", TWFDatabaseHandler.getInstance(card).getBusinessByBusinessId("4").getBiz_sponsored());

		// recreated after the process was killed, the details screen gives way to the list below it
		TWFGlobalVariable.M_SPONSOR_LIST = new ArrayList<>();
		assertTrue(Robolectric.buildActivity(ActivitySponsorPackageDetails.class, details.getIntent()).setup().get()
				.isFinishing());
	}

	/** Dashboard -> Extras -> the given report button. */
	private static <T extends Activity> T report(String email, String password, int button, Class<T> cls)
			throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard(email, password);
		click(dashboard, R.id.extra_view);
		ActivityExtras extras = next(dashboard, ActivityExtras.class);
		click(extras, button);
		return next(extras, cls);
	}


	/** Per row: "title views[12] reviews[12]". */
	private static List<String> charts(ListView lv) {
		// Each row becomes its title followed by each data set's label and its values cut to int,
		// such as "Corner Coffee Views 0 1 … Reviews 0 …".
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			StringBuilder sb = new StringBuilder(((TextView) row.findViewById(R.id.textView_business_name)).getText());
			for (BarDataSet set : ((BarChart) row.findViewById(R.id.chart)).getData().getDataSets()) {
				sb.append(' ').append(set.getLabel());
				for (Entry e : set.getYVals()) {
					sb.append(' ').append((int) e.getVal());
				}
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	@Test
	public void analyticalReportChartsEachOwnBusinessPerMonth() throws Exception {
		ActivityAnalyticalReport report = report("bob@example.com", "secret2", R.id.button_analytics,
				ActivityAnalyticalReport.class);
		Spinner years = report.findViewById(R.id.spinner_year);
		// The first awaitProgress waits for the report's initial download; the second waits for
		// the one the year change starts.
		awaitProgress();
		// Years are found by label, not by position.
		select(report, R.id.spinner_year, indexOf(years, "2026"));
		awaitProgress();
		ListView lv = report.findViewById(R.id.listView_data);
		List<String> expected = new ArrayList<String>();
		expected.add("Bella Pizza Views 2 1 0 0 0 0 0 0 0 0 0 0 Reviews 1 1 0 0 0 0 0 0 0 0 0 0");
		expected.add("Corner Coffee Views 0 1 0 0 0 0 0 0 0 0 0 0 Reviews 0 0 0 0 0 0 0 0 0 0 0 0");
		expected.add("Harbour Hotel Views 1 0 1 0 0 0 0 0 0 0 0 0 Reviews 0 0 1 0 0 0 0 0 0 0 0 0");
		// Each business gets twelve monthly counts for views and twelve for reviews; the first
		// row's first month holds 2 views and 1 review.
		assertEquals(expected, charts(lv));

		select(report, R.id.spinner_year, indexOf(years, "2025"));
		awaitProgress();
		// A year with no data empties the list and shows the no-data text.
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, report.findViewById(R.id.textView_no_data).getVisibility());

		// offline, the stored figures are shown again
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no network, a new screen reads the figures stored by the earlier downloads, so no
		// progress wait is needed.
		ActivityAnalyticalReport offline = Robolectric.buildActivity(ActivityAnalyticalReport.class).setup().get();
		// The index comes from the first screen's spinner, which relies on the new screen listing
		// the years in the same order.
		select(offline, R.id.spinner_year, indexOf(years, "2026"));
		assertEquals(expected, charts(offline.findViewById(R.id.listView_data)));
	}

	private static int indexOf(Spinner s, String item) {
		for (int i = 0; i < s.getCount(); i++) {
			if (item.equals(s.getItemAtPosition(i))) {
				return i;
			}
		}
		// Throws instead of returning -1, so a missing option fails the test and names the option.
		throw new AssertionError(item + " is not offered");
	}

	/** The slices as "title=percent". */
	private static String slices(PieChart pie) {
		List<String> out = new ArrayList<String>();
		// X labels and Y entries are paired by index.
		List<String> x = pie.getData().getXVals();
		List<Entry> y = pie.getData().getDataSet().getYVals();
		for (int i = 0; i < x.size(); i++) {
			// Math.round turns a share such as 16.67 into 17 and 66.67 into 67.
			out.add(x.get(i) + "=" + Math.round(y.get(i).getVal()));
		}
		return out.toString();
	}

	@Test
	public void competitiveReportShowsSharesPerCategory() throws Exception {
		ActivityCompetitiveReport report = report("bob@example.com", "secret2", R.id.button_compitive,
				ActivityCompetitiveReport.class);
		awaitProgress();
		PieChart pie = report.findViewById(R.id.chart1);
		// Switching tabs before a category is chosen only toasts; the pie has no data yet.
		click(report, R.id.reviews);
		assertEquals("Select Category First", ShadowToast.getTextOfLatestToast());
		assertNull(pie.getData());

		Spinner categories = report.findViewById(R.id.spinner_category);
		// Choosing a category draws the tab currently selected, which is views at first.
		select(report, R.id.spinner_category, indexOf(categories, "Restaurants")); // on the views tab
		assertEquals("[Bella Pizza=50, Corner Coffee=17, Riverside Cafe=33]", slices(pie));
		click(report, R.id.reviews);
		assertEquals("[Bella Pizza=67, Corner Coffee=0, Riverside Cafe=33]", slices(pie));
		click(report, R.id.enquiries);
		assertEquals("[Bella Pizza=100, Corner Coffee=0, Riverside Cafe=0]", slices(pie));
		// Changing the category keeps the chosen tab.
		select(report, R.id.spinner_category, indexOf(categories, "Hotels")); // still enquiries
		assertEquals("[Harbour Hotel=100]", slices(pie));
		// A category with no business clears the pie data instead of drawing an empty chart.
		select(report, R.id.spinner_category, indexOf(categories, "Shops")); // no business in it
		assertNull(pie.getData());

		// closed while the download chain runs: its dialog goes with the screen
		List<Runnable> held = new ArrayList<>();
		// Holds the download tasks, so the screen can be destroyed while they are still pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<ActivityCompetitiveReport> screen = Robolectric.buildActivity(ActivityCompetitiveReport.class)
				.setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Destroying the screen dismisses its progress dialog.
		screen.pause().stop().destroy();
		assertFalse(progress.isShowing());
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Restores normal execution, then runs the first held task after the screen is gone. The
		// destroyed screen's pDialog is expected to end up null.
		held.get(0).run();
		TestHost.waitFor(() -> screen.get().pDialog == null);
	}
}
