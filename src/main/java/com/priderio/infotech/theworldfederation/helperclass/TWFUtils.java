package com.priderio.infotech.theworldfederation.helperclass;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Patterns;
import android.widget.DatePicker;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.ActivityManageProfile;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers: the app's state kept in SharedPreferences, each value read back under the key
 * it was written with, plus date, dialog, e-mail and image helpers. String getters return "" when
 * nothing is stored, never null.
 */
public class TWFUtils {

	private static final String PREF_NAME = "TWFPreferences";
	/**
	 * Date format the server uses for mem_dob, and the leading part of its DOC timestamps.
	 */
	private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Date format shown to the user, for example "31 Jan 1980".
	 */
	private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

	private static SharedPreferences getPreferences(Context context) {
		// All helpers read and write this one private preferences file.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores the login state and the member's data; login, registration and logout call it.
	 */
	public static void setLoginPreferences(Context context, boolean isLoggedIn, String email_id,
			String member_id, String password, String mem_city, String mem_country,
			String mem_street_add, String mem_dob, String mem_f_name, String mem_l_name,
			String email, String mem_zipcode, String mem_state, String mem_available_credits,
			String sponsor) {
		// apply writes to disk in the background. The getters see the new values at once.
		getPreferences(context).edit()
				.putBoolean("is_logged_in", isLoggedIn)
				.putString("email_id", email_id)
				.putString("password", password)
				.putString("mem_available_credits", mem_available_credits)
				.putString("sponsor", sponsor)
				.apply();
		// This is a second, separate edit. The member keys are written only through
		// setMemberDataPreferences, so both callers use the same keys.
		setMemberDataPreferences(context, member_id, mem_city, mem_country, mem_street_add,
				mem_dob, mem_f_name, mem_l_name, email, mem_zipcode, mem_state);
	}

	/**
	 * Overwrites the member values setLoginPreferences stored.
	 */
	public static void setMemberDataPreferences(Context context, String member_id,
			String mem_city, String mem_country, String mem_street_add, String mem_dob,
			String mem_f_name, String mem_l_name, String email, String mem_zipcode,
			String mem_state) {
		getPreferences(context).edit()
				.putString("member_id", member_id)
				.putString("mem_city", mem_city)
				.putString("mem_country", mem_country)
				.putString("mem_street_add", mem_street_add)
				.putString("mem_dob", mem_dob)
				.putString("mem_f_name", mem_f_name)
				.putString("mem_l_name", mem_l_name)
				.putString("email", email)
				.putString("mem_zipcode", mem_zipcode)
				.putString("mem_state", mem_state)
				.apply();
	}

	/**
	 * @return the stored member values under their own key names, or null when no member id is
	 *         stored
	 */
	public static HashMap<String, String> getMemberData(Context context) {
		// A stored member id is what decides whether any member data exists.
		if (getString(context, "member_id").length() == 0) {
			return null;
		}
		HashMap<String, String> data = new HashMap<String, String>();
		String[] keys = { "member_id", "mem_city", "mem_country", "mem_street_add", "mem_dob",
				"mem_f_name", "mem_l_name", "email", "mem_zipcode", "mem_state" };
		for (String key : keys) {
			data.put(key, getString(context, key));
		}
		return data;
	}

	public static String getMemberIdPreferences(Context context) {
		return getString(context, "member_id");
	}

	/**
	 * @return the stored first and last name joined by a space
	 */
	public static String getMemberNamePreferences(Context context) {
		// trim drops the joining space when one part is empty. With no name stored at all, the
		// result is "".
		return (getString(context, "mem_f_name") + " " + getString(context, "mem_l_name")).trim();
	}

	/**
	 * @return the e-mail address typed at login or registration
	 */
	public static String getEmailIdPreferences(Context context) {
		return getString(context, "email_id");
	}

	/**
	 * @return the member's country id from the login reply, the only country the app stores
	 */
	public static String getCountryCodePreferences(Context context) {
		return getString(context, "mem_country");
	}

	public static String getSponsorPreferences(Context context) {
		return getString(context, "sponsor");
	}

	public static void setDeviceDetails(Context context, String device_type, String device_id,
			String device_token) {
		getPreferences(context).edit()
				.putString("device_type", device_type)
				.putString("device_id", device_id)
				.putString("device_token", device_token)
				.apply();
	}

	public static String getDeviceId(Context context) {
		return getString(context, "device_id");
	}

	public static String getDeviceToken(Context context) {
		return getString(context, "device_token");
	}

	/**
	 * Stores whether the device is registered for push messages, and its device id under the key
	 * getDeviceId reads.
	 */
	public static void setGCMPreferences(Context context, boolean registered, String devID) {
		getPreferences(context).edit()
				.putBoolean("gcm_registered", registered)
				.putString("device_id", devID)
				.apply();
	}

	public static boolean getGCMPreferences(Context context) {
		return getPreferences(context).getBoolean("gcm_registered", false);
	}

	public static void setDownloadPreferences(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean("download_flag", flag).apply();
	}

	public static boolean getDownloadPreferences(Context context) {
		return getPreferences(context).getBoolean("download_flag", false);
	}

	public static void setDefaultDownloadPreferences(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean("default_download_flag", flag).apply();
	}

	public static boolean getDefaultDownloadPreferences(Context context) {
		return getPreferences(context).getBoolean("default_download_flag", false);
	}

	public static void setLastDownloadPreferences(Context context, String time) {
		getPreferences(context).edit().putString("last_download_time", time).apply();
	}

	public static String getLastDownloadPreferences(Context context) {
		return getString(context, "last_download_time");
	}

	/**
	 * Stores a push message and the time it was received.
	 */
	public static void setNotificationMessage(Context context, String message, String time) {
		getPreferences(context).edit()
				.putString("notification_message", message)
				.putString("notification_time", time)
				.apply();
	}

	public static String getNotificationMessage(Context context) {
		return getString(context, "notification_message");
	}

	private static String getString(Context context, String key) {
		// The "" default is what keeps the string getters from returning null when a key is
		// missing.
		return getPreferences(context).getString(key, "");
	}

	/**
	 * Turns a server date ("yyyy-MM-dd", optionally followed by a time) into the display form.
	 * 
	 * @return "" for null or empty text, the text unchanged when it cannot be parsed
	 */
	public static String getFormattedDate2(String date) {
		if (date == null || date.trim().length() == 0) {
			return "";
		}
		try {
			// Locale.US keeps month names in English whatever the device locale. parse reads from
			// the start of the text and stops after the day, so a trailing time is ignored.
			Date parsed = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date.trim());
			return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Shows a date picker seeded from currentDate (today when it cannot be parsed). A picked date
	 * is shown in the target in display form and stored in ActivityManageProfile.st_dob in the
	 * server's form.
	 */
	public static void setDatePicker(Context context, String currentDate, final TextView target) {
		final Calendar calendar = Calendar.getInstance();
		try {
			// A null or unparsable currentDate also lands in the catch, so the calendar keeps
			// today.
			calendar.setTime(new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(currentDate));
		} catch (Exception e) {
			// no stored date yet: start from today
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month is 0-based, the same as in Calendar, so it is passed through unchanged.
				calendar.set(year, month, day);
				// st_dob is stored first because setText below formats it.
				ActivityManageProfile.st_dob = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US)
						.format(calendar.getTime());
				target.setText(getFormattedDate2(ActivityManageProfile.st_dob));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Opens the dialer with the given number.
	 */
	public static void phoneCall(String number, Context context) {
		// ACTION_DIAL only fills in the dialer. The user places the call, so no call permission is
		// involved.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void showAlert(Context context, String message, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		return new ConnectionDetector(context).isConnected();
	}

	public static boolean isEmailValid(String email) {
		// email must not be null, because matcher throws on null.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isStringNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * @return the bitmap compressed as PNG, in Base64 without line breaks
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. NO_WRAP keeps the Base64 on one
		// line.
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
