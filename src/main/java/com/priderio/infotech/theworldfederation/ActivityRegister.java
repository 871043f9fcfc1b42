/*
 * Shows a full-screen sign-up form whose category spinner is filled from categories downloaded
 * when the screen opens and then stored in the local database. Pressing register checks the fields
 * in a fixed order. It stops at the first failure with a toast and puts focus on that field. When
 * every check passes, it reads a device id, checks push support, and then either asks GCM for a
 * registration id or, if one is already stored, sends the member's details with it to the server
 * on a background thread. A broadcast receiver registered during that step gets the outcome:
 * "true" saves the push preferences and opens the login screen, and any other text is shown as a
 * toast.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.ConnectionDetector;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Category;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityRegister extends Activity implements View.OnClickListener {

	Context mContext;
	Button bt_register;
	EditText et_email, et_pwd, et_con_pwd, et_nick_name, et_f_name, et_l_name;
	TextView tv_login_link;
	Spinner sp_category;
	/**
	 * The form values and the device id are static, so every instance of this screen shares them.
	 * doRegister overwrites the text values on each press, while st_category_id is set only by the
	 * spinner listener.
	 */
	static String device_type = "A", devID = "", st_category_id = "",
			st_mem_username = "", st_mem_f_name = "", st_mem_l_name = "",
			st_email_id = "", st_password = "", st_con_password = "";
	TWFDatabaseHandler db;

	/**
	 * Set only when a GCM id is already stored. onPostExecute clears it, and onDestroy cancels the
	 * task if the field is still set.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Shown while registration is checked, and closed by the receiver or when the device lacks
	 * push support. The category download uses its own dialog field inside
	 * DownloadCategoryAsyncTask.
	 */
	ProgressDialog pDialog;
	/**
	 * Row 0 of the spinner is the prompt, so after one call to prepareResource this list is one
	 * entry longer than m_category_data. List entry i matches m_category_data.get(i - 1).
	 */
	List<String> category_list = new ArrayList<String>();
	ArrayAdapter<String> category_spinnerAdapter;
	List<Category> m_category_data = new ArrayList<Category>();

	Typeface tf;

	boolean GCM_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why the title bar is
		// removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_register);

		mContext = this;

		pDialog = new ProgressDialog(mContext);

		db = TWFDatabaseHandler.getInstance(getApplicationContext());

		// Views and the typeface are set up before the download starts, because the task's
		// onPostExecute fills sp_category and the adapter draws rows with tf.
		initializeViews();
		setupViewDimension();

		ConnectionDetector cd = new ConnectionDetector(mContext);

		// Check for internet connection
		if (!cd.isConnected()) {
			String msg = "You have no internet connection.\nTry to connect.";
			cd.buildDialog(msg).show();
		} else {

			// Without a connection no download runs, so the spinner never gets an adapter and the
			// category check in doRegister cannot be passed by picking a row.
			DownloadCategoryAsyncTask categoryTask = new DownloadCategoryAsyncTask(
					ActivityRegister.this);
			categoryTask.execute();
		}
	}

	// fill the category spinner from the stored categories
	private void prepareResource() {

		category_list.add("Select Category");
		m_category_data = db.getAllCategory();
		for (Category category : m_category_data) {

			category_list.add(category.getCategory_name() + "");
		}

		category_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, category_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);

				if (position <= category_list.size()) {
					((TextView) v).setTypeface(tf);

					// Position 0 is the prompt and is drawn grey; real categories use the base
					// colour.
					if (position == 0) {
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					} else {
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
					}
				}
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				if (position <= category_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0) {
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					} else {
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
					}
				}
				return v;
			}
		};
		// Specify the layout to use when the list of choices appears
		category_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		// Apply the adapter to the spinner
		sp_category.setAdapter(category_spinnerAdapter);

		// Keeps st_category_id in step with the selection. This is the only way a category reaches
		// doRegister and the server call.
		sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				// Example with categories A and B: picking row 2 reads m_category_data.get(1),
				// which is B's id. Picking the prompt clears the id, so doRegister rejects the
				// form.
				if (position > 0) {
					st_category_id = m_category_data.get(position - 1)
							.getCategory_id();
				} else {

					st_category_id = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
	}

	private void initializeViews() {

		bt_register = (Button) findViewById(R.id.button_register);
		et_email = (EditText) findViewById(R.id.editText_email);
		et_pwd = (EditText) findViewById(R.id.editText_password);
		et_con_pwd = (EditText) findViewById(R.id.editText_con_password);
		et_nick_name = (EditText) findViewById(R.id.editText_nick_name);
		et_f_name = (EditText) findViewById(R.id.editText_fname);
		et_l_name = (EditText) findViewById(R.id.editText_lname);
		tv_login_link = (TextView) findViewById(R.id.textView_login_link);
		sp_category = (Spinner) findViewById(R.id.spinner_category);

		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");

		bt_register.setTypeface(tf);
		et_email.setTypeface(tf);
		et_nick_name.setTypeface(tf);
		et_f_name.setTypeface(tf);
		et_l_name.setTypeface(tf);
		et_pwd.setTypeface(tf);
		et_con_pwd.setTypeface(tf);
		tv_login_link.setTypeface(tf);

		bt_register.setOnClickListener(this);
		tv_login_link.setOnClickListener(this);
	}

	private void setupViewDimension() {

		Point size = new Point();
		WindowManager w = getWindowManager();
		int Measuredwidth = 0;
		int Measuredheight = 0;

		// Display.getSize exists from API 13. Older devices fall back to the Display width and
		// height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);

			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();

			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// Example on a 1080×1920 screen: the logo becomes 712 px wide (1080*66/100) and 307 px
		// high (1920*16/100). Integer division drops the fractions.
		int logo_height = (Measuredheight * 16 / 100);
		int logo_width = (Measuredwidth * 66 / 100);

		LinearLayout.LayoutParams logo_view_parm = new LinearLayout.LayoutParams(
				logo_width, logo_height);
		((ImageView) findViewById(R.id.imageView_logo))
				.setLayoutParams(logo_view_parm);
	}

	/**
	 * Every field is trimmed before checking, so a field holding only spaces counts as empty, and
	 * surrounding spaces are never part of the values sent. The email is only checked for being
	 * non-empty, not for its format. Only the first failing check is reported.
	 */
	private void doRegister() {
		this.st_email_id = this.et_email.getText().toString().trim();
		this.st_mem_username = this.et_nick_name.getText().toString().trim();
		this.st_mem_f_name = this.et_f_name.getText().toString().trim();
		this.st_mem_l_name = this.et_l_name.getText().toString().trim();
		this.st_password = this.et_pwd.getText().toString().trim();
		this.st_con_password = this.et_con_pwd.getText().toString().trim();

		if (!TextUtils.isEmpty(this.st_category_id)) {
			if (!TextUtils.isEmpty(this.st_mem_username)) {
				if (!TextUtils.isEmpty(this.st_mem_f_name)) {
					if (!TextUtils.isEmpty(this.st_mem_l_name)) {
						if (!TextUtils.isEmpty(this.st_email_id)) {
							if (!TextUtils.isEmpty(this.st_password)) {
								// Length is counted after trimming. For example, "abc12 " becomes
								// "abc12" and fails at 5 characters.
								if (this.st_password.length() >= 6) {

									if (!TextUtils
											.isEmpty(this.st_con_password)) {
										if (this.st_password
												.equals(this.st_con_password)) {

											// regsiter to GCM push service
											regsiterToGCM();

										} else {
											et_con_pwd.requestFocus();
											Toast.makeText(
													mContext,
													"Password and confirm password must be same",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										et_con_pwd.requestFocus();
										Toast.makeText(mContext,
												"Enter Confirm Password",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									et_pwd.requestFocus();
									Toast.makeText(mContext,
											"Password should be at least 6 digits",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								et_pwd.requestFocus();
								Toast.makeText(mContext, "Enter Password",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							et_email.requestFocus();
							Toast.makeText(mContext, "Enter Email id",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						et_l_name.requestFocus();
						Toast.makeText(mContext, "Enter Last Name",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					et_f_name.requestFocus();
					Toast.makeText(mContext, "Enter First Name",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				et_nick_name.requestFocus();
				Toast.makeText(mContext, "Enter Nick Name", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			sp_category.requestFocus();
			Toast.makeText(mContext, "Please Select Category",
					Toast.LENGTH_SHORT).show();
		}
	}

	//regsiter to GCM push service
	private void regsiterToGCM() {

		// Make sure the server URL and the GCM sender id are set.
		if (!(null != "http://www.business-directory.example/api/user/registration/"
				&& null != "YOUR_GCM_SENDER_ID"
				&& "http://www.business-directory.example/api/user/registration/".length() != 0
				&& "YOUR_GCM_SENDER_ID".length() != 0)) {
			// An alert is shown instead of starting any registration step.
			TWFUtils.showAlert(mContext,
					"Please set your Server URL and GCM Sender ID",
					"Configuration Error!");
		} else {

			// Without a network connection nothing else happens and no message is shown.
			if (TWFUtils.isNetworkAvailable(ActivityRegister.this)) {
				this.pDialog.setMessage("Verification...");
				this.pDialog.show();

				// Get the device id, or the android id on a device without one
				final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String android_id = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);

				// devID is static. It is later sent to the server with the registration and saved
				// with the push preferences once the receiver reports success.
				devID = tm.getDeviceId() != null ? tm.getDeviceId() : android_id;

				// When both ids are blank, registration goes no further.
				if (devID.trim().length() > 0) {
					device_type = "A";

					Log.d("Device ID:: ", devID);
					// Make sure the device has the proper dependencies; without push support no
					// member can be registered, and the reason is shown.
					try {
					GCMRegistrar.checkDevice(ActivityRegister.this);
					} catch (UnsupportedOperationException e) {
						pDialog.cancel();
						Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
						return;
					}

					Log.d("Device ID 222:: ", devID);
					// Make sure the manifest was properly set
					GCMRegistrar.checkManifest(ActivityRegister.this);

					// The receiver is registered before any GCM or server request so that the
					// reply broadcast can reach it. onDestroy unregisters it.
					Log.d("Device ID 333:: ", devID);
					// Register custom Broadcast receiver to show messages on
					// activity
					registerReceiver(mHandleMessageReceiver, new IntentFilter(
							CommonUtilities.DISPLAY_MESSAGE_ACTION));

					// Get GCM registration id
					final String regId = GCMRegistrar
							.getRegistrationId(ActivityRegister.this);

					// With an empty id, only the GCM request is made here. The server call in the
					// else branch runs only when an id is already stored.
					Log.d("GCM Registration", regId);
					// Check if regid already presents
					if (regId.equals("")) {

						// Registration is not present, register now with GCM
						GCMRegistrar.register(ActivityRegister.this,
								"YOUR_GCM_SENDER_ID");
					} else {
						// Register on our server, but not on the UI thread;
						// the task is cancelled in onDestroy().
						mRegisterTask = new AsyncTask<Void, Void, Void>() {

							boolean status1 = false;

							// Reads the static form fields captured by doRegister, together with
							// regId, which is final so the anonymous task can use it.
							@Override
							protected Void doInBackground(Void... params) {

								// Register on our server
								status1 = ServerUtilities.register(mContext, devID
										.toString(), device_type.trim(),
										regId, st_category_id,
										st_mem_username, st_mem_f_name,
										st_mem_l_name, st_email_id,
										st_password);
								return null;
							}

							// Clearing the field tells onDestroy there is no running task left to
							// cancel.
							@Override
							protected void onPostExecute(Void result) {

								//finish the asynctask
								mRegisterTask = null;
							}

						};
						// execute AsyncTask
						mRegisterTask.execute(null, null, null);
					}
				}
			}
		}
	}

	//Receiver handler to handle GCM service response 
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

			// Waking up screen
			WakeLocker.acquire(getApplicationContext());

			Log.d("Broadcast Receiver_____", newMessage);

			// Only the text "true", ignoring case and surrounding spaces, counts as success. Any
			// other text is treated as an error message and shown as is.
			if (newMessage.trim().equalsIgnoreCase("true")) {

				// flag lets the success path run at most once for this activity, even if several
				// "true" broadcasts arrive before it finishes.
				if (flag) {
					flag = false;

					pDialog.cancel();

					Log.d("successfully added device!", "00000");
					// Records that push registration succeeded, together with the device id that
					// was sent.
					TWFUtils.setGCMPreferences(mContext, true, devID);
					Toast.makeText(mContext, TWFGlobalVariable.M_MSG,
							Toast.LENGTH_SHORT).show();

					Intent login_intent = new Intent(mContext,
							ActivityLogin.class);
					startActivity(login_intent);
					overridePendingTransition(R.anim.anim_in_reverse,
							R.anim.anim_out_reverse);

					// Unlike the login link in onClick, success removes this screen from the back
					// stack.
					finish();
				}
			} else {
				pDialog.cancel();
				Toast.makeText(mContext, newMessage, Toast.LENGTH_SHORT).show();
			}

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	/**
	 * Read by mHandleMessageReceiver. This is the activity's flag, separate from the same-named
	 * field of DownloadCategoryAsyncTask.
	 */
	boolean flag = true;

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, for example when no press reached the registration step. The catch absorbs
		// that, and super.onDestroy still runs.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(ActivityRegister.this);

		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		if (v == this.bt_register) {

			doRegister();
		}
		if (v == this.tv_login_link) {

			// The register screen stays in the back stack here, so returning from login shows the
			// form again.
			Intent intent = new Intent(getBaseContext(), ActivityLogin.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse,
					R.anim.anim_out_reverse);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Return to calling activity
		finish();
		// Called after finish, this sets the animation used while this screen closes.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	// AsyncTask to download the business categories
	public class DownloadCategoryAsyncTask extends AsyncTask<Void, Void, Void> {

		Activity mActivity;
		boolean flag = false;

		ProgressDialog pDialog;

		public DownloadCategoryAsyncTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The boolean result lands in the task's own flag, not in the activity's flag used by
			// the receiver.
			flag = TWFRestcallManager.getInstance().downloadBusinessCategory(
					mContext, "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Success is judged by the shared TWFGlobalVariable.M_CATEGORY_Map being non-empty.
			// The spinner is then built from db.getAllCategory, and only if insertAllCategory
			// returns true.
			if (TWFGlobalVariable.M_CATEGORY_Map != null
					&& TWFGlobalVariable.M_CATEGORY_Map.size() > 0) {

				if (db.insertAllCategory()) {

					prepareResource();
				}
			}

			// The dialog is closed whatever the outcome. It must have been created in
			// onPreExecute, since this is the task's own field.
			pDialog.dismiss();
			pDialog = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Built on the activity passed to the constructor rather than on mContext.
			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Loading Please Wait...");
			pDialog.show();
		}

	}
}
