/*
 * Robolectric tests of the directory: the six-request download chain into the local database,
 * category search, the listing with its initial index, title search, business details with
 * swiping, and review and enquiry posts, all against the stub ListingsServer. Helpers build list
 * rows through the adapters, so rows can be read and tapped without layout. details opens a
 * business and settle waits until that screen's view count and reviews download are done.
 * downloadRuns runs the started DownloadService intents and checks the progress bar and the
 * download preferences they set.
 */
package com.priderio.infotech.theworldfederation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priderio.infotech.theworldfederation.TestHost.next;
import static com.priderio.infotech.theworldfederation.TestHost.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Business;
import com.priderio.infotech.theworldfederation.model.Enquiry;
import com.priderio.infotech.theworldfederation.restcallmanager.DownloadService;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.ListingsServer;

/** Download chain, search, listing, title search, business details, review, enquiry. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

	/**
	 * Must match the stored last-download stamp, because downloadRuns parses that stamp with it
	 * and hoursAgo writes stamps with it.
	 */
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	ListingsServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.start();
		// views are counted once per run of the app
		TWFGlobalVariable.M_VIEWED_BUSINESS_LIST.clear();
	}

	/**
	 * Runs the list's item click listener with a freshly built row, the position and the adapter's
	 * id for it, so no layout pass is needed.
	 */
	static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/**
	 * Asks the adapter for a new row with no recycled view, so the row reflects the adapter's data
	 * even though the list is never laid out.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Gives the company name of every row in order. The loop checks the adapter on each pass, so a
	 * list with no adapter yet gives an empty list.
	 */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(text(row(list, i), R.id.textView_company_name));
		}
		return titles;
	}

	static ActivityBusinessListing listing(ActivityDashboard dashboard) throws InterruptedException {
		dashboard.findViewById(R.id.business_list_view).performClick();
		return next(dashboard, ActivityBusinessListing.class);
	}

	/** Taps the row and waits for the view count and the reviews download the details screen starts. */
	static ActivityBusinessDetails details(Activity from, ListView list, int position) throws Exception {
		click(list, position);
		ActivityBusinessDetails details = next(from, ActivityBusinessDetails.class);
		settle(details);
		return details;
	}

	/**
	 * The view count is taken as done once the business id joins M_VIEWED_BUSINESS_LIST, and the
	 * reviews download once the latest dialog has closed. Both are needed before a test reads the
	 * screen.
	 */
	static void settle(ActivityBusinessDetails details) throws Exception {
		TestHost.waitFor(() -> TWFGlobalVariable.M_VIEWED_BUSINESS_LIST.contains(details.mCurrentBusiness.getBiz_id())
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Runs the chain as the host runs services, the first request alone to see the progress bar. */
	static void downloadRuns(ActivityDashboard dashboard) throws Exception {
		// getNextStartedService consumes the intent, so 101 is taken off the queue and run alone
		// in DownloadService.
		Intent first = shadowOf(dashboard).getNextStartedService();
		assertEquals("101", first.getStringExtra("requestId"));
		Robolectric.buildIntentService(DownloadService.class, first).create().handleIntent().destroy();
		// Only 101 has run, so the bar must still be visible. peekNextStartedService then checks
		// that 102 was queued without consuming it.
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.progressBar_progress).getVisibility());
		assertEquals("102", shadowOf(dashboard).peekNextStartedService().getStringExtra("requestId"));
		// Runs the rest of the chain until no services are left and the download flag is set.
		TestHost.waitFor(() -> TestHost.runStartedServices(dashboard) == 0 && TWFUtils.getDownloadPreferences(dashboard));
		assertEquals(View.GONE, dashboard.findViewById(R.id.progressBar_progress).getVisibility());
		assertTrue(TWFUtils.getDefaultDownloadPreferences(dashboard));
		// The stamp is stored as text in TIME's pattern. It must lie within 60 s of now, which
		// shows it was written by this run.
		long stored = TIME.parse(TWFUtils.getLastDownloadPreferences(dashboard)).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - stored) < 60000);
	}

	/**
	 * Gives a stamp the given number of hours before now. The cast to long comes after the
	 * multiplication, so 71.99 gives 259,164,000 ms and 72 gives 259,200,000 ms.
	 */
	static String hoursAgo(double hours) {
		return TIME.format(new Date(System.currentTimeMillis() - (long) (hours * 3600000)));
	}

	@Test
	public void firstStartDownloadsEverythingAndAgainAfter72Hours() throws Exception {
		TestHost.signIn("ann@example.com", "secret1");
		ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
		downloadRuns(dashboard);
		TWFDatabaseHandler db = TWFDatabaseHandler.getInstance(dashboard);
		// Three categories both in the database and in the list held in TWFGlobalVariable.
		assertEquals(3, db.getAllCategory().size());
		assertEquals(3, TWFGlobalVariable.M_CATEGORY_LIST.size());
		assertEquals("Ireland", db.getCountryNameFromCountryId("2"));
		assertEquals("Leinster", db.getStateNameFromStateId("3"));
		assertEquals("Dublin", db.getCityNameFromCityId("5"));
		assertEquals(4, db.getAllBusiness().size());
		// the hotel matches "spa" only through its tag
		assertEquals(1, db.getAllBusinessByCategoryAndKeyword("2", "spa", false).size());

		// 71.99 and 72 hours straddle the redownload limit. Just under it, a new dashboard starts
		// no service and keeps the download flag. At 72 the whole chain runs again.
		TWFUtils.setLastDownloadPreferences(dashboard, hoursAgo(71.99));
		ActivityDashboard within = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
		assertEquals(0, TestHost.runStartedServices(within));
		assertTrue(TWFUtils.getDownloadPreferences(within));

		TWFUtils.setLastDownloadPreferences(dashboard, hoursAgo(72));
		downloadRuns(Robolectric.buildActivity(ActivityDashboard.class).setup().get());
	}

	@Test
	public void updateAllDataFromExtrasDownloadsAgain() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("ann@example.com", "secret1");
		dashboard.findViewById(R.id.extra_view).performClick();
		ActivityExtras extras = next(dashboard, ActivityExtras.class);
		extras.findViewById(R.id.button_download).performClick();
		// Confirming clears both download flags, which makes the next dashboard download
		// everything again.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		assertFalse(TWFUtils.getDownloadPreferences(extras));
		assertFalse(TWFUtils.getDefaultDownloadPreferences(extras));
		// Runs the queued main-thread tasks so the extras screen has started the dashboard before
		// next reads it.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		downloadRuns(next(extras, ActivityDashboard.class));
	}

	@Test
	public void serverErrorReachesTheDashboardAsAToast() throws Exception {
		TestHost.signIn("ann@example.com", "secret1");
		// With the server down the first request fails. DownloadService sends the exception's
		// message as the error, and the assertion only needs "refused" in it.
		server.stop();
		try {
			ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
			TestHost.waitFor(() -> TestHost.runStartedServices(dashboard) == 0 && ShadowToast.shownToastCount() > 0);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("refused"));
			assertEquals(View.GONE, dashboard.findViewById(R.id.progressBar_progress).getVisibility());
			// A failed chain leaves the download flag unset and no last-download stamp.
			assertFalse(TWFUtils.getDownloadPreferences(dashboard));
			assertEquals("", TWFUtils.getLastDownloadPreferences(dashboard));
		} finally {
			// Restarted whether or not the asserts pass.
			server.start();
		}
	}

	@Test
	public void aRequestThatFailsGivesNoReplyNotTheLastOne() throws Exception {
		TWFRestcallManager rest = TWFRestcallManager.getInstance();
		Context app = RuntimeEnvironment.getApplication();
		// One review with the server up. After stopping it, the same call must give an empty list
		// rather than the earlier reply, and the sign-in call must report failure.
		assertEquals(1, rest.downloadBusinessReviewsByBusinessId(app, TestHost.DEVICE_ID, "3").size());
		server.stop();
		try {
			assertEquals(0, rest.downloadBusinessReviewsByBusinessId(app, TestHost.DEVICE_ID, "3").size());
			assertFalse(rest.doLogin(app, "ann@example.com", "secret1", "A", "", TestHost.DEVICE_ID));
		} finally {
			server.start();
		}
	}

	@Test
	public void searchByCategoryAndKeywordOpensTheListingWithTheMatches() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("ann@example.com", "secret1");
		dashboard.findViewById(R.id.search_view).performClick();
		ActivitySearch search = next(dashboard, ActivitySearch.class);
		Spinner category = (Spinner) search.findViewById(R.id.spinner_category);
		// Position 2 is "Restaurants". idle lets the selection reach the screen before the search
		// button is tapped.
		assertEquals("Restaurants", category.getItemAtPosition(2));
		category.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		View button = search.findViewById(R.id.button_search);
		button.performClick();
		assertEquals("Please enter search keyword", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.editText_keyword)).setText("coffee");
		// "coffee" with featured only finds nothing. With all businesses it finds two, one by
		// title and one by tag text.
		search.findViewById(R.id.radio_featured).performClick();
		button.performClick();
		assertEquals("No business with this criteria", ShadowToast.getTextOfLatestToast());

		search.findViewById(R.id.radio_all).performClick();
		button.performClick();
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		ActivityBusinessListing listing = next(search, ActivityBusinessListing.class);
		// by title, and by tag text
		assertEquals(Arrays.asList("Corner Coffee", "Riverside Cafe"),
				titles((ListView) listing.findViewById(R.id.listView_data)));
		// The search screen finishes once it opens the listing.
		assertTrue(search.isFinishing());
	}

	@Test
	public void listingIndexNarrowsByInitialAndATapOpensThatBusiness() throws Exception {
		ActivityBusinessListing listing = listing(TestHost.dashboard("ann@example.com", "secret1"));
		ListView list = (ListView) listing.findViewById(R.id.listView_data);
		ListView index = (ListView) listing.findViewById(R.id.sideIndex);
		// featured first, then by title
		assertEquals(Arrays.asList("Bella Pizza", "Harbour Hotel", "Corner Coffee", "Riverside Cafe"), titles(list));
		// Featured rows are drawn with a bitmap background behind the row bar.
		assertTrue(row(list, 0).findViewById(R.id.listbar).getBackground() instanceof BitmapDrawable); // featured
		// Index position 0 is "*" and letters start at 1, so "c" is at 3, "r" at 18 and "z" at 26.
		click(index, 3); // c
		assertEquals(Arrays.asList("Corner Coffee"), titles(list));
		click(index, 26); // z
		assertEquals("No Business With this initial !!!", ShadowToast.getTextOfLatestToast());
		click(index, 0); // *
		assertEquals(4, titles(list).size());
		click(index, 18); // r
		// After narrowing to "r" the list holds only Riverside Cafe, so row 0 now opens it.
		assertEquals("Riverside Cafe", text(details(listing, list, 0), R.id.textView_company_name));
	}

	@Test
	public void titleSearchListsMatchesFromThreeLetters() throws Exception {
		ActivityBusinessListing listing = listing(TestHost.dashboard("ann@example.com", "secret1"));
		listing.findViewById(R.id.search_view).performClick();
		ActivityBusinessListingSearch search = next(listing, ActivityBusinessListingSearch.class);
		EditText box = (EditText) search.findViewById(R.id.editText_searchbox);
		ListView list = (ListView) search.findViewById(R.id.listView_data);
		TextView error = (TextView) search.findViewById(R.id.error_msg);

		// A title with no match shows the error line with the typed text in quotes.
		box.setText("Spa Palace");
		TestHost.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("\"Spa Palace\" does not exist", error.getText().toString());
		// the clear icon at the right of the box, which sits 30 px in
		((View) box.getParent()).setPadding(30, 0, 0, 0);
		// The touch below uses the box's own coordinates. Waiting for the left edge of 30 makes
		// sure the new padding has been laid out first.
		TestHost.waitFor(() -> box.getLeft() == 30);
		// Horizontal centre of the right compound drawable, the clear icon: the box width minus
		// half the icon width minus the right padding.
		int x = box.getWidth() - box.getCompoundDrawables()[2].getBounds().width() / 2 - box.getPaddingRight();
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, box.getHeight() / 2, 0));
		// The tap clears the box and hides the error line.
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, error.getVisibility());

		// Three letters are enough to list matches. "har" gives only Harbour Hotel, which is
		// featured.
		box.setText("har");
		TestHost.waitFor(() -> titles(list).equals(Arrays.asList("Harbour Hotel")));
		assertTrue(row(list, 0).findViewById(R.id.listbar).getBackground() instanceof BitmapDrawable); // featured
		assertEquals("Harbour Hotel", text(details(search, list, 0), R.id.textView_company_name));
	}

	@Test
	public void businessDetailsShowTheBusinessAndCountTheViewOnce() throws Exception {
		ActivityBusinessListing listing = listing(TestHost.dashboard("ann@example.com", "secret1"));
		ListView list = (ListView) listing.findViewById(R.id.listView_data);
		ActivityBusinessDetails details = details(listing, list, 1);
		assertEquals("Harbour Hotel", text(details, R.id.textView_company_name));
		// The address joins street, city with postcode, state and country on separate lines.
		assertEquals("1 Sea Rd\nDublin - D04\nLeinster\nIreland", text(details, R.id.textView_address));
		assertEquals("Rooms by the sea", text(details, R.id.textView_tag_line));
		assertEquals("Hotels", text(details, R.id.textView_business_type));
		assertEquals("353 15550103", text(details, R.id.textView_contact1));
		assertEquals("353 15550104", text(details, R.id.textView_contact2));
		assertEquals(View.VISIBLE, details.findViewById(R.id.contact_view2).getVisibility());
		assertEquals("harbour@example.com", text(details, R.id.textView_email));
		assertEquals("Forty rooms, a spa and a view of the harbour.", text(details, R.id.textView_business_details));
		// The edit button stays hidden here. The swipe test shows it only on the signed-in
		// member's own business.
		assertEquals(View.GONE, details.findViewById(R.id.button_edit).getVisibility());
		// the server's 6 x 4 logo, not the 48 x 48 placeholder
		NetworkImageView logo = (NetworkImageView) details.findViewById(R.id.imageView_photo);
		// Waits for the downloaded logo, told from the placeholder by its bitmap width of 6.
		TestHost.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 6);

		// The view count is "3" after the first open and stays "3" after the second, because a
		// business already in M_VIEWED_BUSINESS_LIST is not counted again.
		assertEquals("3", server.business("3").getString("biz_views"));
		details(listing, list, 1);
		assertEquals("3", server.business("3").getString("biz_views"));

		// turned while the reviews download waits: the old screen's dialog closes with it
		List<Runnable> held = new ArrayList<>();
		// Holds every AsyncTask instead of running it, so the reviews download is still pending
		// while the screen is recreated. The executor is restored before the held tasks run.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<ActivityBusinessDetails> turned = Robolectric.buildActivity(ActivityBusinessDetails.class,
				new Intent().putExtra("position", 1)).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		turned.recreate();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The loading dialog of the first instance must close when that instance is recreated.
		// Only then are the held tasks run and the new instance settled.
		assertFalse(loading.isShowing());
		held.forEach(Runnable::run);
		settle(turned.get());

		details.findViewById(R.id.reviews).performClick();
		ListView reviews = (ListView) details.findViewById(R.id.data_body).findViewById(R.id.listView_data);
		// The reviews tab lists its rows inside data_body.
		assertEquals(1, reviews.getAdapter().getCount());
		assertEquals("Carl Moss", text(row(reviews, 0), R.id.textView_name));
		assertEquals("Rooms are small.", text(row(reviews, 0), R.id.textView_comments));

		details.findViewById(R.id.textView_contact1).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The shown "353 15550103" dials without the space: code and number joined.
		assertEquals("tel:35315550103", dial.getDataString());

		// Corner Coffee has no second phone: the row goes; a phone without a country code dials the number
		TWFGlobalVariable.M_BUSINESS_LIST.get(2).setBiz_phone1_code(null);
		// A leftward swipe moves from index 1 to the next business, index 2.
		swipe(details, -250);
		assertEquals("Corner Coffee", text(details, R.id.textView_company_name));
		assertEquals(View.GONE, details.findViewById(R.id.contact_view2).getVisibility());
		details.findViewById(R.id.textView_contact1).performClick();
		assertEquals("tel:215550102", shadowOf(details).getNextStartedActivity().getDataString());
		// a business with no phone, summary or category shows none of the previous one's
		Business cafe = TWFGlobalVariable.M_BUSINESS_LIST.get(3);
		cafe.setBiz_phone1("");
		cafe.setBiz_summary(null);
		cafe.setBiz_cat_id("");
		swipe(details, -250);
		// Joined with "|" so each emptied field shows as nothing between bars. Any text left over
		// from the previous business would appear between them.
		assertEquals("Riverside Cafe|||", text(details, R.id.textView_company_name) + "|" + text(details, R.id.textView_contact1)
				+ "|" + text(details, R.id.textView_tag_line) + "|" + text(details, R.id.textView_business_type));
	}

	/**
	 * Sends down, move and up events 20 ms apart on y 300. A leftward swipe starts at x 400 and a
	 * rightward one at x 100, so ±250 stays on screen: 400 to 150, or 100 to 350. The helper then
	 * settles the screen on the business it moved to.
	 */
	static void swipe(ActivityBusinessDetails details, float dx) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = dx < 0 ? 400 : 100;
		details.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		details.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 300, 0));
		details.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 300, 0));
		settle(details);
	}

	@Test
	public void swipeShowsNextAndPreviousAndEditShowsOnOwnBusinessOnly() throws Exception {
		ActivityBusinessListing listing = listing(TestHost.dashboard("ann@example.com", "secret1"));
		// Row 3 is Riverside Cafe, the signed-in member's own business, so its edit button is
		// visible.
		ActivityBusinessDetails details = details(listing, (ListView) listing.findViewById(R.id.listView_data), 3);
		assertEquals("Riverside Cafe", text(details, R.id.textView_company_name));
		assertEquals(View.VISIBLE, details.findViewById(R.id.button_edit).getVisibility());
		swipe(details, -250);
		// Row 3 is the last, so a leftward swipe only toasts. Rightward swipes step back through
		// rows 2, 1 and 0.
		assertEquals("No more Business next", ShadowToast.getTextOfLatestToast());
		swipe(details, 250);
		assertEquals("Corner Coffee", text(details, R.id.textView_company_name));
		assertEquals(View.GONE, details.findViewById(R.id.button_edit).getVisibility());
		swipe(details, 250);
		swipe(details, 250);
		assertEquals("Bella Pizza", text(details, R.id.textView_company_name));
		swipe(details, 250);
		// At row 0 a rightward swipe toasts and leaves Bella Pizza shown.
		assertEquals("No more Business previous", ShadowToast.getTextOfLatestToast());
		assertEquals("Bella Pizza", text(details, R.id.textView_company_name));
	}

	@Test
	public void postedReviewReachesTheServerAndTheBusinessReviews() throws Exception {
		ActivityBusinessListing listing = listing(TestHost.dashboard("ann@example.com", "secret1"));
		ListView list = (ListView) listing.findViewById(R.id.listView_data);
		ActivityBusinessDetails details = details(listing, list, 1);
		details.findViewById(R.id.reviews).performClick();
		details.findViewById(R.id.button_write_reviews).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText title = (EditText) dialog.findViewById(R.id.editText_title);
		EditText comment = (EditText) dialog.findViewById(R.id.editText_comment);
		View post = dialog.findViewById(R.id.button_post_review);
		// The form is checked in order: title and comment errors appear on their fields, a missing
		// rating as a toast.
		post.performClick();
		assertEquals("Enter Review Title", title.getError().toString());
		title.setText("Lovely stay");
		post.performClick();
		assertEquals("Enter Comments", comment.getError().toString());
		comment.setText("Quiet rooms and a friendly desk.");
		post.performClick();
		assertEquals("Please set ratings", ShadowToast.getTextOfLatestToast());
		((RatingBar) dialog.findViewById(R.id.ratingBar_ratings)).setRating(4);
		post.performClick();
		TestHost.waitFor(() -> "Thank you for your review".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		// The server's review count goes from 1 to 2.
		assertEquals("2", server.business("3").getString("biz_reviews"));

		ActivityBusinessDetails again = details(listing, list, 1);
		again.findViewById(R.id.reviews).performClick();
		ListView reviews = (ListView) again.findViewById(R.id.data_body).findViewById(R.id.listView_data);
		assertEquals(2, reviews.getAdapter().getCount());
		// The new review is listed after the existing one, at index 1.
		View mine = row(reviews, 1);
		assertEquals("Ann Lee", text(mine, R.id.textView_name));
		assertEquals("Quiet rooms and a friendly desk.", text(mine, R.id.textView_comments));
		assertEquals(4f, ((RatingBar) mine.findViewById(R.id.ratingBar_ratings)).getRating(), 0);
	}

	@Test
	public void enquiryGoesToTheServerForTheOwner() throws Exception {
		// Signs in as a different member so the enquiry is sent to another member's business,
		// Bella Pizza at row 0.
		ActivityBusinessListing listing = listing(TestHost.dashboard("carl@example.com", "secret3"));
		ActivityBusinessDetails details = details(listing, (ListView) listing.findViewById(R.id.listView_data), 0);
		details.findViewById(R.id.textView_email).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Bella Pizza", text(dialog.findViewById(android.R.id.content), R.id.textView_business_name));
		EditText name = (EditText) dialog.findViewById(R.id.editText_name);
		EditText mobile = (EditText) dialog.findViewById(R.id.editText_contact);
		EditText comment = (EditText) dialog.findViewById(R.id.editText_comment);
		View send = dialog.findViewById(R.id.button_send);
		// Checks run in order: name, mobile, then comment, each shown as an error on its field.
		send.performClick();
		assertEquals("Enter Name", name.getError().toString());
		name.setText("Carl");
		send.performClick();
		assertEquals("Enter Mobile Number", mobile.getError().toString());
		mobile.setText("5550199");
		send.performClick();
		assertEquals("Enter Comments", comment.getError().toString());
		comment.setText("A table for six on Friday?");
		send.performClick();
		TestHost.waitFor(() -> "Your enquiry has been sent to Bella Pizza".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());

		Enquiry sent = null;
		// Fetches member "2"'s enquiries from the server and keeps the one with the text just
		// sent.
		for (Enquiry e : TWFRestcallManager.getInstance().downloadEnquiryByMemberId(details, TestHost.DEVICE_ID, "2")) {
			sent = e.getEnq_text().equals("A table for six on Friday?") ? e : sent;
		}
		assertEquals("1", sent.getEnq_biz_id());
		assertEquals("Carl", sent.getEnq_name());
		assertEquals("5550199", sent.getEnq_mobile_no());
		// No email was entered, so it is stored empty.
		assertEquals("", sent.getEnq_email());
	}
}
