/*
 * Shows an editable profile form for the signed-in member and sends the edited values to a server
 * update. onCreate builds the views, sizes the action bar from the screen height, and then calls
 * prepareDefaultData. That method fills the form from stored member data and builds three spinners
 * that depend on each other: country, then state, then city. Each spinner listener records the
 * chosen id and rebuilds the next spinner down. Save checks the required fields in a fixed order
 * and then starts ManageMemberAsyncTask, which shows a blocking dialog, calls the update on a
 * worker thread, and leaves the screen after a success.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.City;
import com.priderio.infotech.theworldfederation.model.Country;
import com.priderio.infotech.theworldfederation.model.State;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityManageProfile extends Activity implements View.OnClickListener {
	/**
	 * Holds the raw stored date of birth. The update sends it as is, while tv_dob shows the
	 * version formatted by getFormattedDate2. Save also requires it to be non-empty.
	 */
	public static String st_dob = "";

	RelativeLayout actionbar, left_view;
	ImageView iv_logo, iv_back;
	TextView tv_actionbar_title, tv_dob;
	EditText et_fname, et_lname, et_email, et_zip, et_address;
	Spinner sp_city, sp_state, sp_country;
	Button bt_clear, bt_save;
	Typeface tf;
	Context mContext;

	HashMap<String, String> m_member_data = new HashMap<>();

	/**
	 * These strings hold the values sent to the server. manageProfile fills the text values and
	 * the spinner listeners fill the ids. doInBackground then reads them from the worker thread.
	 */
	String st_f_name = "", st_l_name = "", st_email = "", st_st_addr = "",
			st_country_id = "", st_state_id = "", st_city_id = "",
			st_zip = "", mem_id = "";

	TWFDatabaseHandler db;
	/**
	 * These are spinner positions, so they include the placeholder at index 0. They start at 0 and
	 * change only in the spinner listeners, and manageProfile accepts a position only when it is
	 * above 0.
	 */
	int mSelectedCountryPosition = 0;
	int mSelectedStatePosition = 0;
	int mSelectedCityPosition = 0;

	/**
	 * Each model list lines up with its name list below, shifted by one. Name position p is model
	 * index p - 1, because index 0 of every name list is the placeholder.
	 */
	List<Country> country_list = new ArrayList<Country>();
	List<State> state_list = new ArrayList<State>();
	List<City> city_list = new ArrayList<City>();

	List<String> country_name_list = new ArrayList<String>();
	List<String> state_name_list = new ArrayList<String>();
	List<String> city_name_list = new ArrayList<String>();

	ArrayAdapter<String> country_spinnerAdapter;
	ArrayAdapter<String> state_spinnerAdapter;
	ArrayAdapter<String> city_spinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.activity_manage_profile);
		mContext = ActivityManageProfile.this;
		db = TWFDatabaseHandler.getInstance(getApplicationContext());

		initializeViews();
		setupViewDimension();
		// st_dob outlives the screen, so a member without a stored date starts with none.
		st_dob = "";
		prepareDefaultData();
	}

	private void prepareDefaultData() {
		// If there is no stored member, the form stays blank. The id fields then keep whatever
		// values they already hold, which are empty strings on the first run.
		m_member_data = TWFUtils.getMemberData(mContext);
		if (m_member_data != null) {

			et_fname.setText(m_member_data.get("mem_f_name"));
			et_lname.setText(m_member_data.get("mem_l_name"));
			et_email.setText(m_member_data.get("email"));
			et_zip.setText(m_member_data.get("mem_zipcode"));
			tv_dob.setText(TWFUtils.getFormattedDate2(m_member_data
					.get("mem_dob")));
			et_address.setText(m_member_data.get("mem_street_add"));

			mem_id = m_member_data.get("member_id");
			st_country_id = m_member_data.get("mem_country");
			st_state_id = m_member_data.get("mem_state");
			st_city_id = m_member_data.get("mem_city");
			st_dob = m_member_data.get("mem_dob");
		}

		// Both country lists are emptied first, so a rerun (Clear) does not list every country twice.
		if (country_list.size() > 0)
			country_list.clear();
		country_name_list.clear();

		// Position 0 of each spinner is a placeholder entry
		country_name_list.add("Country");
		// The list is replaced outright here, so clearing it above only matters for the old
		// object.
		country_list = db.getAllCountry();

		for (Country t : country_list)
			country_name_list.add(t.getCountry_name());

		country_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, country_name_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Position 0 is the placeholder and is drawn in dark grey. Every real entry is
				// drawn in the base color, and all rows use the thin typeface.
				if (position <= country_name_list.size()) {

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

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= country_name_list.size()) {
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

		country_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_country.setAdapter(country_spinnerAdapter);
		country_spinnerAdapter.notifyDataSetChanged();

		// The stored country id is turned into a name and then into a spinner position. For
		// example, if the id maps to the third country in the database, the name sits at index 3,
		// after the placeholder.
		sp_country.setSelection(country_name_list.indexOf(db
				.getCountryNameFromCountryId(st_country_id)));

		sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				mSelectedCountryPosition = position;

				// Picking the placeholder leaves both the stored country id and the state list
				// unchanged.
				if (mSelectedCountryPosition > 0) {
					st_country_id = country_list
							.get(mSelectedCountryPosition - 1).getCountry_id();
					// Changing the country rebuilds only the state list. The city spinner keeps
					// its old entries until a state is chosen.
					prepareStateData(mSelectedCountryPosition - 1);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		// The stored state and city lists are built straight away. The state list must be built
		// first, because prepareCityData looks states up in state_list. If the country name is not
		// in the list, indexOf gives -1, the argument becomes -2, and only the "State" placeholder
		// is loaded.
		prepareStateData(country_name_list.indexOf(db
				.getCountryNameFromCountryId(st_country_id)) - 1);
		prepareCityData(state_name_list
				.indexOf(db.getStateNameFromStateId(st_state_id)) - 1);
	}

	/**
	 * The argument is an index into country_list, with no placeholder offset. A negative value
	 * means no country is chosen and produces a list holding only the placeholder.
	 */
	private void prepareStateData(int mSelectedCountryPosition2) {
		if (state_name_list.size() > 0)
			state_name_list.clear();
		if (state_list.size() > 0)
			state_list.clear();
		state_name_list.add("State");

		if (mSelectedCountryPosition2 >= 0) {
			// state_list is reassigned to whatever the database returns. That list is what the
			// listener below indexes with position - 1.
			state_list = db.getAllStateByContryId(country_list
					.get(mSelectedCountryPosition2).getCountry_id());
			for (State t : state_list) {
				state_name_list.add(t.getState_name());

			}
		}
		state_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, state_name_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= state_name_list.size()) {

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

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= state_name_list.size()) {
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

		state_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_state.setAdapter(state_spinnerAdapter);
		state_spinnerAdapter.notifyDataSetChanged();

		// The stored st_state_id is selected again after every rebuild. Switching country keeps
		// the placeholder selected unless the stored state's name also appears under the new
		// country.
		sp_state.setSelection(state_name_list.indexOf(db
				.getStateNameFromStateId(st_state_id)));

		sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				mSelectedStatePosition = position;
				if (position > 0) {
					st_state_id = state_list.get(mSelectedStatePosition - 1)
							.getState_id();
					prepareCityData(mSelectedStatePosition - 1);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

	}

	/**
	 * This works like prepareStateData, one level down. The argument is an index into state_list,
	 * and a negative value leaves only the "City " placeholder.
	 */
	protected void prepareCityData(int mSelectedStatePosition2) {
		if (city_name_list.size() > 0)
			city_name_list.clear();
		if (city_list.size() > 0)
			city_list.clear();
		city_name_list.add("City ");

		if (mSelectedStatePosition2 >= 0) {
			city_list = db.getAllCityByStateId(state_list
					.get(mSelectedStatePosition2).getState_id());
			for (City t : city_list) {
				city_name_list.add(t.getCity_name());

			}
		}
		city_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, city_name_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= city_name_list.size()) {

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

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= city_name_list.size()) {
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

		city_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_city.setAdapter(city_spinnerAdapter);
		city_spinnerAdapter.notifyDataSetChanged();

		// The stored city is looked up by name in the new list. If it is not found, indexOf
		// returns -1.
		sp_city.setSelection(city_name_list.indexOf(db
				.getCityNameFromCityId(st_city_id)));

		sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				mSelectedCityPosition = position;

				if (position > 0) {
					// Only the city id is recorded here, because no spinner depends on the city.
					st_city_id = city_list.get(mSelectedCityPosition - 1)
							.getCity_id();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

	}

	private void initializeViews() {
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);
		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		et_fname = (EditText) findViewById(R.id.editText_fname);
		et_lname = (EditText) findViewById(R.id.editText_lname);
		et_email = (EditText) findViewById(R.id.editText_email);
		et_zip = (EditText) findViewById(R.id.editText_zip);
		et_address = (EditText) findViewById(R.id.editText_address);
		sp_city = (Spinner) findViewById(R.id.spinner_city);
		sp_state = (Spinner) findViewById(R.id.spinner_state);
		sp_country = (Spinner) findViewById(R.id.spinner_country);
		bt_clear = (Button) findViewById(R.id.button_clear);
		bt_save = (Button) findViewById(R.id.button_save);

		tv_dob = (TextView) findViewById(R.id.textView_dob);

		tv_actionbar_title.setText(getResources().getString(
				R.string.actionbar_title_manage_profile));

		// One typeface is loaded from assets for the whole screen. The spinner adapters use it as
		// well, so this must run before prepareDefaultData.
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		et_fname.setTypeface(tf);
		et_lname.setTypeface(tf);
		et_email.setTypeface(tf);
		et_address.setTypeface(tf);
		et_zip.setTypeface(tf);
		bt_clear.setTypeface(tf);
		bt_save.setTypeface(tf);
		tv_dob.setTypeface(tf);

		left_view.setOnClickListener(this);
		bt_save.setOnClickListener(this);
		bt_clear.setOnClickListener(this);
		tv_dob.setOnClickListener(this);

	}

	/**
	 * Sizes the action bar, the logo and the left area as percentages of the screen height.
	 * Integer division truncates the results.
	 */
	private void setupViewDimension() {
		int action_bar_height, Measuredwidth, Measuredheight, logo_size;
		Point size = new Point();
		WindowManager w = getWindowManager();

		// On API 13 and later, getSize fills the Point. Older versions read the width and height
		// from the Display directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;

		} else {

			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();

		}

		// Worked example for a 1080 x 1920 screen: the logo is 1920 * 9 / 100 = 172 px square, and
		// the action bar is 1920 * 12 / 100 = 230 px tall.
		logo_size = Measuredheight * 9 / 100;

		action_bar_height = Measuredheight * 12 / 100;

		RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(
				Measuredwidth, action_bar_height);
		RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		actionbar.setLayoutParams(actionbar_parm);

		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(
				logo_size, logo_size);
		ImageView image_logo = (ImageView) findViewById(R.id.imageView_logo);
		image_logo.setLayoutParams(logo_parm);

		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(
				Measuredwidth - (logo_size) - 45, action_bar_height);
		RelativeLayout left_view = (RelativeLayout) findViewById(R.id.left_view);
		left_view.setLayoutParams(left_parm);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After super.onBackPressed(), the screen closes and the custom exit animation is applied
		// in place of the default one. The success path of the update also leaves the screen
		// through this method.
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	/**
	 * This is set only when validation passes and Save starts an update. onDestroy reads it to
	 * close a dialog that is still showing.
	 */
	ManageMemberAsyncTask mManageMemberTask;

	/**
	 * A running update's dialog is closed with its window; the task's own dismiss then does
	 * nothing.
	 */
	@Override
	protected void onDestroy() {
		if (mManageMemberTask != null && mManageMemberTask.pDialog != null)
			mManageMemberTask.pDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// These checks are separate if statements, not an else chain. Each clickable view matches
		// at most one of them.
		if (v == left_view)
			onBackPressed();

		if (v == bt_save)
			manageProfile();

		if (v == tv_dob) {
			// The picker receives the current raw date and the label to update.
			TWFUtils.setDatePicker(mContext, st_dob, tv_dob);
		}

		// The fields are blanked and the spinners are set to their placeholders.
		// prepareDefaultData then runs again, so when stored member data exists, the form is
		// refilled with the saved values.
		if (v == bt_clear) {
			et_fname.setText("");
			et_lname.setText("");
			et_email.setText("");
			et_address.setText("");
			et_zip.setText("");

			sp_city.setSelection(0);
			sp_country.setSelection(0);
			sp_state.setSelection(0);

			prepareDefaultData();

		}

	}

	/**
	 * Validation order: first name, last name, street address, date of birth, country, state,
	 * city. The first failure focuses its field, shows a toast and stops. Email and zip are read
	 * but never checked, so they may be empty. A new task is created for each valid Save.
	 */
	private void manageProfile() {
		st_f_name = et_fname.getText().toString().trim();
		st_l_name = et_lname.getText().toString().trim();
		st_email = et_email.getText().toString().trim();
		st_st_addr = et_address.getText().toString().trim();
		st_zip = et_zip.getText().toString().trim();

		if (!TextUtils.isEmpty(st_f_name)) {

			if (!TextUtils.isEmpty(st_l_name)) {

				if (!TextUtils.isEmpty(st_st_addr)) {
					// This checks the raw stored date, not the tv_dob label.
					if (!TextUtils.isEmpty(st_dob)) {

						if (mSelectedCountryPosition > 0) {
							if (mSelectedStatePosition > 0) {
								if (mSelectedCityPosition > 0) {
									mManageMemberTask = new ManageMemberAsyncTask(
											ActivityManageProfile.this);
									mManageMemberTask.execute();

								} else {
									sp_city.requestFocus();
									Toast.makeText(mContext,
											"Please Select City",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								sp_state.requestFocus();
								Toast.makeText(mContext,
										"Please Select State",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							sp_country.requestFocus();
							Toast.makeText(mContext, "Please Select Country",
									Toast.LENGTH_SHORT).show();
						}
					} else {

						tv_dob.requestFocus();
						Toast.makeText(mContext, "Enter DOB",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					et_address.requestFocus();
					Toast.makeText(mContext, "Enter street address",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				et_lname.requestFocus();
				Toast.makeText(mContext, "Enter Last Name", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			et_fname.requestFocus();
			Toast.makeText(mContext, "Enter First Name", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * The task is an inner class, so doInBackground reads the activity's current fields directly.
	 * Those fields are filled by manageProfile just before execute.
	 */
	public class ManageMemberAsyncTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pDialog;
		/**
		 * Holds the result of doUpdate. It is written on the worker thread and read in
		 * onPostExecute, which AsyncTask runs after doInBackground has finished.
		 */
		boolean flag = false;
		Activity mActivity;

		public ManageMemberAsyncTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The boolean returned by the REST call decides between the success and failure paths.
			flag = TWFRestcallManager.getInstance().doUpdate(mContext, mem_id,
					st_f_name, st_l_name, st_email, st_dob, st_st_addr,
					st_country_id, st_state_id, st_city_id, st_zip);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (flag) {

				// On success the message comes from TWFGlobalVariable.M_MSG. It is cleared after
				// display so a later toast does not show the old text.
				Toast.makeText(mActivity, TWFGlobalVariable.M_MSG,
						Toast.LENGTH_SHORT).show();
				TWFGlobalVariable.M_MSG = "";

				// The Handler is created here in onPostExecute, which runs on the main thread, so
				// the delayed back press also runs on the main thread. The 400 ms delay lets the
				// toast appear before the screen closes.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onBackPressed();
					}
				}, 400);

			} else {
				Toast.makeText(mActivity, "Failed Try Again",
						Toast.LENGTH_SHORT).show();
			}

			// The dialog is dismissed on both success and failure. It was created in onPreExecute,
			// so it is non-null here; dismissed already when the screen was destroyed.
			pDialog.dismiss();
			// Nulling the dialog makes the check in onDestroy skip a second dismiss.
			pDialog = null;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so it stays on screen until onPostExecute or
			// onDestroy dismisses it.
			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Registering Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

	}

}
