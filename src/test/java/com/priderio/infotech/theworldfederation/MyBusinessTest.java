/*
 * Walks member flows that create and change data: adding a business with a gallery logo, editing a
 * business from its details, editing the profile, and reading reviews and enquiries on one's own
 * businesses. Each test signs in through TestHost.dashboard and moves between screens with
 * TestHost.next. Results are checked in the stub server's records, in the local database and in
 * the widgets. Country, state and city spinners depend on each other and load asynchronously, so
 * pick waits for the next spinner to fill before the test goes on. Two tests queue AsyncTask work
 * with ShadowPausedAsyncTask.overrideExecutor, so a screen can be recreated while its request is
 * still pending.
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
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.android.volley.toolbox.NetworkImageView;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Business;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.ListingsServer;

/** Add and edit a business, manage the profile, reviews and enquiries on my businesses. */
@RunWith(RobolectricTestRunner.class)
public class MyBusinessTest {

	/**
	 * Stub server, read back to check what the forms saved.
	 */
	ListingsServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.start();
	}

	/** The host's gallery: answers the picked image's file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider instance itself. The test sets this
		 * before the gallery result is delivered, and every query answers with it.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers a single row holding path whatever the uri or selection. addRow needs exactly
		 * one value per projected column, so the caller must ask for a single column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not supported: insert returns null and delete and update change nothing.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks a spinner row as a user does; waits till the next spinner lists nextFirst first (nextId 0: none). */
	static void pick(Activity a, int id, String item, int nextId, String nextFirst) throws Exception {
		Spinner s = (Spinner) a.findViewById(id);
		// -1 marks "not found". If an item is listed twice, the loop keeps the last match.
		int position = -1;
		for (int i = 0; i < s.getCount(); i++) {
			if (item.equals(s.getItemAtPosition(i))) {
				position = i;
			}
		}
		// The position must be above 0, so an item found only in the first row fails here, just as
		// -1 does.
		assertTrue(item + " is not listed", position > 0);
		// Selecting as a user would lets the screen's own selection handling load the dependent
		// spinner.
		s.setSelection(position);
		// With nextId 0 the wait ends at once. Otherwise it waits until the next spinner has more
		// than one row and row 1 equals nextFirst; for example, picking Canada waits until the
		// state spinner's row 1 reads Ontario.
		TestHost.waitFor(() -> nextId == 0 || ((Spinner) a.findViewById(nextId)).getCount() > 1
				&& nextFirst.equals(((Spinner) a.findViewById(nextId)).getItemAtPosition(1)));
	}

	/**
	 * String.valueOf turns a null selection into "null" instead of throwing, so comparisons simply
	 * fail.
	 */
	static String selected(Activity a, int id) {
		return String.valueOf(((Spinner) a.findViewById(id)).getSelectedItem());
	}

	static void save(Activity a, String toast) throws Exception {
		// Resetting drops the previous toast, so the wait cannot match a toast with the same text
		// left over from an earlier save.
		ShadowToast.reset();
		click(a, R.id.button_save);
		TestHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The row of the listing that shows the title, once the list shows it. */
	static View row(ActivityBusinessListing listing, String title) throws Exception {
		// setSelection scrolls the matching item into view. Only rows on screen exist as child
		// views, and the wait below searches those.
		ListView lv = (ListView) listing.findViewById(R.id.listView_data);
		for (int i = 0; i < lv.getCount(); i++) {
			if (title.equals(((Business) lv.getItemAtPosition(i)).getBiz_title())) {
				lv.setSelection(i);
			}
		}
		// A one-element array lets the lambda hand its result out, since lambdas can only capture
		// effectively final locals.
		View[] row = new View[1];
		TestHost.waitFor(() -> {
			// The children are only the laid-out rows, so the wait repeats until a row showing the
			// title has been bound.
			for (int i = 0; i < lv.getChildCount(); i++) {
				if (title.equals(text(lv.getChildAt(i), R.id.textView_company_name))) {
					row[0] = lv.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	/** Taps the listing's row with that title and opens the details. */
	static ActivityBusinessDetails details(ActivityBusinessListing listing, String title) throws Exception {
		ListView lv = (ListView) listing.findViewById(R.id.listView_data);
		View row = row(listing, title);
		// performItemClick needs the row's adapter position, which is taken from the found view
		// rather than from the title search.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		return next(listing, ActivityBusinessDetails.class);
	}

	@Test
	public void memberAddsABusinessWithALogoFromTheGallery() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("ann@example.com", "secret1");
		click(dashboard, R.id.add_business_view);
		ActivityAddEditBusiness form = next(dashboard, ActivityAddEditBusiness.class);

		// Tapping the photo starts a pick for a result from the external images store.
		click(form, R.id.imageView_photo_local);
		ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		// A real 7 by 5 PNG is written so its size can be recognised later, when the listing shows
		// the logo fetched back from the server.
		File png = File.createTempFile("logo", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		Gallery.path = png.getPath();
		// Registers Gallery under the media authority, the authority of the images content uri.
		// The returned uri therefore resolves to Gallery, whose DATA row gives the file path.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		// The result carries a content uri inside the images store; the form resolves it through
		// Gallery to find the file.
		shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

		type(form, R.id.editText_business_name, "Lakeside Books");
		pick(form, R.id.spinner_category, "Shops", 0, null);
		type(form, R.id.editText_summary, "Books by the lake");
		type(form, R.id.editText_details, "New and used books.");
		type(form, R.id.editText_email, "books@example.com");
		type(form, R.id.editText_phone_1_code, "1");
		type(form, R.id.editText_phone1, "4165550107");
		type(form, R.id.editText_street, "8 Shore Rd");
		// the first country and its first state (Canada, Ontario) list their states and cities
		pick(form, R.id.spinner_country, "Canada", R.id.spinner_state, "Ontario");
		pick(form, R.id.spinner_state, "Ontario", R.id.spinner_city, "Toronto");
		pick(form, R.id.spinner_city, "Toronto", 0, null);
		type(form, R.id.editText_pin, "M4C");
		// The sponsor radio makes the new listing sponsored; it is saved as 1 below.
		click(form, R.id.radio_make_sponsor);
		save(form, "Business added");

		// The stub assigns the new business id 5.
		JSONObject b = server.business("5");
		// Joining the fields in a fixed order makes one assertion. Member, category, city, state
		// and country are sent as ids rather than the names picked: category 3, and city, state
		// and country each 1.
		assertEquals("Lakeside Books|1|3|Books by the lake|New and used books.|8 Shore Rd|books@example.com|1|1|1|M4C|1|4165550107|1",
				String.join("|", b.getString("biz_title"), b.getString("biz_member_id"), b.getString("biz_cat_id"),
						b.getString("biz_summary"), b.getString("biz_long_description"), b.getString("biz_street_address"),
						b.getString("biz_email"), b.getString("biz_city"), b.getString("biz_state"), b.getString("biz_country"),
						b.getString("biz_zipcode"), b.getString("biz_phone1_code"), b.getString("biz_phone1"),
						b.getString("biz_sponsored")));
		// The new business is also written to the local database, under the id the server
		// returned.
		Business local = TWFDatabaseHandler.getInstance(form).getBusinessByBusinessId("5");
		assertEquals("Lakeside Books", local.getBiz_title());
		assertEquals("1", local.getBiz_member_id());
		ActivityDashboard back = next(form, ActivityDashboard.class);
		// CLEAR_TOP asks for the dashboard already on the stack to be brought back, with the
		// screens above it closed.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Extras -> update all data: the listing shows it as the member's own, with the logo from the server
		click(back, R.id.extra_view);
		ActivityExtras extras = next(back, ActivityExtras.class);
		click(extras, R.id.button_download);
		// The download first asks for confirmation in a dialog. Yes starts it and returns to the
		// dashboard.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		ActivityDashboard again = next(extras, ActivityDashboard.class);
		// Waits until runStartedServices reports 0 and the download preference is set, which marks
		// the data download as finished.
		TestHost.waitFor(() -> TestHost.runStartedServices(again) == 0 && TWFUtils.getDownloadPreferences(again));
		click(again, R.id.business_list_view);
		ActivityBusinessListing listing = next(again, ActivityBusinessListing.class);
		View row = row(listing, "Lakeside Books");
		// The owner's full name appears as the proprietor of their own listing.
		assertEquals("Ann Lee", text(row, R.id.textView_prop));
		// The member's own businesses get this bar colour in the listing.
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.transparent_base_color2),
				((ColorDrawable) row.findViewById(R.id.listbar).getBackground()).getColor());
		NetworkImageView logo = (NetworkImageView) row.findViewById(R.id.imageView_photo);
		// The logo loads over the network asynchronously. A width of 7 matches the PNG written
		// above.
		TestHost.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 7);
		assertEquals(5, ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void addBusinessFormRefusesMissingFieldsInOrder() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("ann@example.com", "secret1");
		click(dashboard, R.id.add_business_view);
		ActivityAddEditBusiness form = next(dashboard, ActivityAddEditBusiness.class);
		// Each save is refused with the toast for the first missing field. Filling that field
		// moves the refusal to the next one, so this sequence pins the order of the checks.
		save(form, "Please Enter Business Name");
		type(form, R.id.editText_business_name, "Lakeside Books");
		save(form, "Please Select Business Category");
		pick(form, R.id.spinner_category, "Hotels", 0, null);
		save(form, "Please Enter Business Summary");
		type(form, R.id.editText_summary, "Books by the lake");
		save(form, "Please Enter Phone code");
		type(form, R.id.editText_phone_1_code, "1");
		save(form, "Please Enter Phone Number");
		type(form, R.id.editText_phone1, "4165550107");
		save(form, "Please Enter Street Address");
		type(form, R.id.editText_street, "8 Shore Rd");
		save(form, "Please Select Country");
		pick(form, R.id.spinner_country, "Canada", R.id.spinner_state, "Ontario");
		save(form, "Please Select State");
		pick(form, R.id.spinner_state, "Ontario", R.id.spinner_city, "Toronto");
		save(form, "Please Select City");
		// Any listed city passes the city check. Pin code is the last field checked.
		pick(form, R.id.spinner_city, "Ottawa", 0, null);
		save(form, "Please Enter Pin code");
		// None of the refused saves reached the server, and the form opened nothing.
		assertNull(server.business("5"));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void ownerEditsABusinessFromItsDetails() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("bob@example.com", "secret2");
		click(dashboard, R.id.business_list_view);
		ActivityBusinessListing listing = next(dashboard, ActivityBusinessListing.class);
		ActivityBusinessDetails details = details(listing, "Harbour Hotel");
		// This member owns the business, so the details screen shows the edit button.
		assertEquals(View.VISIBLE, details.findViewById(R.id.button_edit).getVisibility());
		click(details, R.id.button_edit);
		ActivityAddEditBusiness form = next(details, ActivityAddEditBusiness.class);
		// The form replaces the details screen instead of stacking on top of it.
		assertTrue(details.isFinishing());

		// The form fills asynchronously. Three rows in the city spinner show that loading has
		// reached the last dependent spinner, so the fields can now be read.
		TestHost.waitFor(() -> ((Spinner) form.findViewById(R.id.spinner_city)).getCount() == 3);
		assertEquals("Harbour Hotel", text(form, R.id.editText_business_name));
		assertEquals("Rooms by the sea", text(form, R.id.editText_summary));
		assertEquals("1 Sea Rd", text(form, R.id.editText_street));
		assertEquals("Hotels", selected(form, R.id.spinner_category));
		assertEquals("Ireland|Leinster|Dublin", selected(form, R.id.spinner_country) + "|"
				+ selected(form, R.id.spinner_state) + "|" + selected(form, R.id.spinner_city));
		type(form, R.id.editText_business_name, "Harbour Inn");
		type(form, R.id.editText_summary, "Rooms by the bay");
		save(form, "Business updated");
		// The edit updates business 3 in place; no new record is created under id 5.
		assertEquals("Harbour Inn", server.business("3").getString("biz_title"));
		assertEquals("Rooms by the bay", server.business("3").getString("biz_summary"));
		assertNull(server.business("5"));
		// the local copy keeps the logo and the featured place, which the form does not collect
		Business local = TWFDatabaseHandler.getInstance(form).getBusinessByBusinessId("3");
		assertEquals("Harbour Inn", local.getBiz_title());
		assertEquals("https://www.listings.example/logos/3.png", local.getBiz_logo());
		assertEquals("1", local.getBiz_sponsored());

		ActivityDashboard back = next(form, ActivityDashboard.class);
		click(back, R.id.business_list_view);
		ActivityBusinessListing after = next(back, ActivityBusinessListing.class);
		ListView lv = (ListView) after.findViewById(R.id.listView_data);
		assertEquals("Harbour Inn", ((Business) lv.getItemAtPosition(1)).getBiz_title());
		ActivityBusinessDetails shown = details(after, "Harbour Inn");
		assertEquals("Harbour Inn", text(shown, R.id.textView_company_name));
		assertEquals("Rooms by the bay", text(shown, R.id.textView_tag_line));
	}

	/**
	 * Waits for the city spinner, the last one the screen fills, to show the expected city before
	 * returning.
	 */
	static ActivityManageProfile openProfile(ActivityDashboard dashboard, String city) throws Exception {
		click(dashboard, R.id.manage_profile_view);
		ActivityManageProfile profile = next(dashboard, ActivityManageProfile.class);
		TestHost.waitFor(() -> city.equals(selected(profile, R.id.spinner_city)));
		return profile;
	}

	/**
	 * Sets the date through the dialog's positive button, as a user would. Month is zero-based as
	 * in DatePicker, so 1 means February.
	 */
	static void pickDate(ActivityManageProfile profile, int year, int month, int day) throws Exception {
		click(profile, R.id.textView_dob);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the dialog to close, so the date view has been updated before the caller reads
		// it.
		TestHost.waitFor(() -> !picker.isShowing());
	}

	@Test
	public void memberManagesTheProfile() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("ann@example.com", "secret1");
		ActivityManageProfile profile = openProfile(dashboard, "Montreal");
		// The stored profile is shown with the date formatted as dd MMM yyyy.
		assertEquals("Ann|Lee|ann@example.com|12345|1 Main St|12 Apr 1985|Canada|Quebec",
				String.join("|", text(profile, R.id.editText_fname), text(profile, R.id.editText_lname),
						text(profile, R.id.editText_email), text(profile, R.id.editText_zip), text(profile, R.id.editText_address),
						text(profile, R.id.textView_dob), selected(profile, R.id.spinner_country),
						selected(profile, R.id.spinner_state)));

		// Year 1990, month 1, day 3 is shown as 03 Feb 1990 and sent as 1990-02-03.
		pickDate(profile, 1990, 1, 3);
		assertEquals("03 Feb 1990", text(profile, R.id.textView_dob));
		type(profile, R.id.editText_fname, "Anna");
		type(profile, R.id.editText_address, "5 Quay St");
		// Changing the country reloads states and cities: Ireland's row 1 is Leinster. Picking
		// Munster then lists Cork in row 1.
		pick(profile, R.id.spinner_country, "Ireland", R.id.spinner_state, "Leinster");
		pick(profile, R.id.spinner_state, "Munster", R.id.spinner_city, "Cork");
		pick(profile, R.id.spinner_city, "Cork", 0, null);
		save(profile, "Profile updated");
		// The profile screen closes itself after a successful update.
		TestHost.waitFor(profile::isFinishing);

		JSONObject ann = server.member("ann@example.com");
		// Country, state and city are sent as ids (2, 4 and 7 here), and the date as yyyy-MM-dd.
		assertEquals("Anna|5 Quay St|1990-02-03|2|4|7", String.join("|", ann.getString("mem_f_name"),
				ann.getString("mem_street_add"), ann.getString("mem_dob"), ann.getString("mem_country"),
				ann.getString("mem_state"), ann.getString("mem_city")));

		ActivityManageProfile reopened = openProfile(dashboard, "Cork");
		assertEquals("Anna|5 Quay St|03 Feb 1990|Ireland|Munster",
				String.join("|", text(reopened, R.id.editText_fname), text(reopened, R.id.editText_address),
						text(reopened, R.id.textView_dob), selected(reopened, R.id.spinner_country),
						selected(reopened, R.id.spinner_state)));

		// rotated while the update runs: its dialog is closed with the old screen
		ActivityController<ActivityManageProfile> screen = Robolectric.buildActivity(ActivityManageProfile.class).setup();
		// Waits until the fresh screen has loaded before saving.
		TestHost.waitFor(() -> "Cork".equals(selected(screen.get(), R.id.spinner_city)));
		ShadowToast.reset();
		List<Runnable> held = new ArrayList<>();
		// Every AsyncTask submitted from here on is queued in held instead of run, so the update
		// is still pending when the screen is recreated.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(screen.get(), R.id.button_save);
		// The latest dialog is the progress dialog that the save opened.
		Dialog progress = ShadowDialog.getLatestDialog();
		// Recreating destroys the old activity, and its progress dialog must close with it.
		screen.recreate();
		assertFalse(progress.isShowing());
		// Runs the held update after the old screen is gone; it still completes and toasts.
		held.get(0).run();
		TestHost.waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileFormChecksFieldsInOrderAndClearResetsIt() throws Exception {
		// a newly registered member has no street, date of birth, country, state or city yet
		Context app = RuntimeEnvironment.getApplication();
		// Registers the member synchronously through the rest call manager; the call returns
		// whether registration succeeded.
		assertTrue(TWFRestcallManager.getInstance().doRegister(app, "1", "dan", "Dan", "Ray", "dan@example.com",
				"secret4", TestHost.DEVICE_ID, "A", "token"));
		ActivityDashboard dashboard = TestHost.dashboard("dan@example.com", "secret4");
		click(dashboard, R.id.manage_profile_view);
		ActivityManageProfile profile = next(dashboard, ActivityManageProfile.class);
		// Three rows mean the country list has loaded: the Country prompt plus Canada and Ireland.
		TestHost.waitFor(() -> ((Spinner) profile.findViewById(R.id.spinner_country)).getCount() == 3);

		// A blank first name fails first. Below, a last name of a single space also fails, so
		// whitespace-only names are refused.
		type(profile, R.id.editText_fname, "");
		save(profile, "Enter First Name");
		type(profile, R.id.editText_fname, "Daniel");
		type(profile, R.id.editText_lname, " ");
		save(profile, "Enter Last Name");
		type(profile, R.id.editText_lname, "Ray");
		save(profile, "Enter street address");
		type(profile, R.id.editText_address, "7 Elm St");
		save(profile, "Enter DOB");
		pickDate(profile, 1992, 6, 9);
		save(profile, "Please Select Country");
		pick(profile, R.id.spinner_country, "Canada", R.id.spinner_state, "Ontario");
		save(profile, "Please Select State");
		pick(profile, R.id.spinner_state, "Ontario", R.id.spinner_city, "Toronto");
		save(profile, "Please Select City");
		// None of the refused saves reached the server.
		assertEquals("", server.member("dan@example.com").getString("mem_street_add"));

		// Clear puts back the stored data, each country listed once; the last one can still be picked
		click(profile, R.id.button_clear);
		// This member has no stored country, so Clear puts the spinner back on the Country prompt.
		TestHost.waitFor(() -> "Country".equals(selected(profile, R.id.spinner_country)));
		assertEquals("Dan||", text(profile, R.id.editText_fname) + "|" + text(profile, R.id.editText_address) + "|"
				+ text(profile, R.id.textView_dob));
		// Still three rows after Clear, so reloading does not add the countries a second time.
		assertEquals(3, ((Spinner) profile.findViewById(R.id.spinner_country)).getCount());
		pick(profile, R.id.spinner_country, "Ireland", R.id.spinner_state, "Leinster");
	}

	@Test
	public void memberReadsTheReviewsOnTheirBusinesses() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("bob@example.com", "secret2");
		click(dashboard, R.id.reviews_view);
		ActivityReviews reviews = next(dashboard, ActivityReviews.class);
		ListView lv = (ListView) reviews.findViewById(R.id.listView_data);
		// The adapter is set only when the download finishes, so its presence marks the end of the
		// download.
		TestHost.waitFor(() -> lv.getAdapter() != null);
		// This member's businesses hold three reviews in the stub.
		assertEquals(3, lv.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so rows can be checked without
		// being on screen.
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("Ann Lee|06 Jan 2026|Best pizza in town.", text(first, R.id.textView_name) + "|"
				+ text(first, R.id.textView_date) + "|" + text(first, R.id.textView_comments));
		// The rating bar shows the review's score; the delta of 0 demands an exact match.
		assertEquals(5f, ((RatingBar) first.findViewById(R.id.ratingBar_ratings)).getRating(), 0f);
		View last = lv.getAdapter().getView(2, null, lv);
		assertEquals("Carl Moss|04 Mar 2026", text(last, R.id.textView_name) + "|" + text(last, R.id.textView_date));
		assertEquals(3f, ((RatingBar) last.findViewById(R.id.ratingBar_ratings)).getRating(), 0f);
		assertEquals(View.GONE, reviews.findViewById(R.id.msg_view).getVisibility());

		// turned while the download waits: the old screen closes its dialog and is not filled
		List<Runnable> held = new ArrayList<>();
		// Queues the screen's download instead of running it. The normal executor is restored
		// after the recreate, so later tasks run as usual.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<ActivityReviews> turned = Robolectric.buildActivity(ActivityReviews.class).setup();
		ActivityReviews old = turned.get();
		turned.recreate();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// pDialog is the old screen's progress dialog; the recreate dismissed it.
		assertFalse(old.pDialog.isShowing());
		// Running the held tasks now fills the new screen's list, while the old screen's list
		// stays without an adapter.
		held.forEach(Runnable::run);
		TestHost.waitFor(() -> turned.get().lv_data.getAdapter() != null);
		assertNull(old.lv_data.getAdapter());

		// a member with no business gets the screen's message
		ActivityDashboard carl = TestHost.dashboard("carl@example.com", "secret3");
		click(carl, R.id.reviews_view);
		ActivityReviews none = next(carl, ActivityReviews.class);
		// The message view becomes visible once the download has found no business for this
		// member.
		TestHost.waitFor(() -> none.findViewById(R.id.msg_view).getVisibility() == View.VISIBLE);
		assertNull(((ListView) none.findViewById(R.id.listView_data)).getAdapter());
	}

	@Test
	public void memberReadsTheEnquiriesOnTheirBusinessesAlsoOffline() throws Exception {
		ActivityDashboard dashboard = TestHost.dashboard("bob@example.com", "secret2");
		click(dashboard, R.id.extra_view);
		ActivityExtras extras = next(dashboard, ActivityExtras.class);
		click(extras, R.id.button_enquiry);
		ActivityEnquiries enquiries = next(extras, ActivityEnquiries.class);
		ListView lv = (ListView) enquiries.findViewById(R.id.listView_data);
		TestHost.waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("Bella Pizza|Do you deliver?|Ann Lee|08 Jan 2026", text(first, R.id.textView_business_name) + "|"
				+ text(first, R.id.textView_text) + "|" + text(first, R.id.textView_member) + "|"
				+ text(first, R.id.textView_date));
		// Downloaded enquiries are also stored in the local database, which the offline step below
		// reads.
		assertEquals(2, TWFDatabaseHandler.getInstance(enquiries).getAllEnquiries().size());

		// With no active network the enquiry screen reads only the local copy. Its list is set at
		// once, so no wait is needed before reading it.
		shadowOf((ConnectivityManager) extras.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(extras, R.id.button_enquiry);
		ActivityEnquiries offline = next(extras, ActivityEnquiries.class);
		ListView stored = (ListView) offline.findViewById(R.id.listView_data);
		assertEquals(2, stored.getAdapter().getCount());
		View top = stored.getAdapter().getView(0, null, stored);
		// The stored list's first row differs from the downloaded list's first row, so the local
		// copy is not shown in the server's order.
		assertEquals("Harbour Hotel|Is there parking?|Carl Moss", text(top, R.id.textView_business_name) + "|"
				+ text(top, R.id.textView_text) + "|" + text(top, R.id.textView_member));
	}
}
