/*
 * Shows a full-screen form for creating a business or, when the launching intent sets isEditable,
 * editing one loaded from the local database by the business_id extra. Category, country, state
 * and city spinners are filled from the database. Choosing a country rebuilds the state spinner,
 * whose own listener then rebuilds the city spinner. Save runs a fixed chain of field checks and
 * then an AsyncTask that maps spinner positions to ids, sends everything through the REST manager,
 * stores a Business row locally on success and returns to the dashboard. The form values and
 * spinner positions live in activity fields shared by the listeners, the validator and the task.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.AppController;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Business;
import com.priderio.infotech.theworldfederation.model.Category;
import com.priderio.infotech.theworldfederation.model.City;
import com.priderio.infotech.theworldfederation.model.Country;
import com.priderio.infotech.theworldfederation.model.State;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityAddEditBusiness extends Activity implements View.OnClickListener {

	RelativeLayout actionbar, left_view;
	ImageView iv_logo, iv_back, iv_photo_local;
	TextView tv_actionbar_title;

	Spinner sp_city, sp_state, sp_country, sp_category;
	Button bt_clear, bt_save;
	RadioGroup rg_sponsor;
	RadioButton rb_sponsored, rb_not_sponsored;
	EditText et_business, et_details, et_email_id, et_phone_1, et_phone_1_code,
			et_pin, et_street, et_summary;

	/**
	 * A fresh adapter is built for state and city each time their data reloads, while the country
	 * and category adapters are built once in prepareResources.
	 */
	ArrayAdapter<String> country_spinnerAdapter, state_spinnerAdapter,
			city_spinnerAdapter, category_spinnerAdapter;

	/**
	 * Each name list holds a placeholder at index 0 followed by the names of the matching model
	 * list in the same order, so name position p corresponds to model index p - 1; for example
	 * country_name_list[3] is the name of country_list[2].
	 */
	List<String> category_name_list = new ArrayList<String>();
	List<String> country_name_list = new ArrayList<String>();
	List<String> state_name_list = new ArrayList<String>();
	List<String> city_name_list = new ArrayList<String>();

	List<Country> country_list = new ArrayList<Country>();
	List<State> state_list = new ArrayList<State>();
	List<City> city_list = new ArrayList<City>();
	List<Category> category_list = new ArrayList<Category>();

	/**
	 * Thin Roboto face created in initializeViews and applied by every spinner adapter, so
	 * initializeViews must run before any adapter draws a row.
	 */
	Typeface tf;
	Context mContext;
	AppController appController;
	ImageLoader imageLoader;

	TWFDatabaseHandler db;
	NetworkImageView iv_photo;

	/**
	 * Set once in onCreate from the stored sponsor preference; it decides whether the sponsor
	 * radio group is shown and whether the task reads its buttons.
	 */
	boolean isSponsoreEnabled = false;
	boolean isEditable = false;
	/**
	 * Empty for a new business; prepareDataForEdit fills it from the intent, and the task passes
	 * it to the server in both cases.
	 */
	String myBusiness_id = "";
	/**
	 * Trimmed copies of the text fields, taken by addBusiness before validation and read by the
	 * task in the background. biz_logo holds the Base64 form of the picked image and stays empty
	 * if none was chosen. st_biz_sponsored stays empty unless the sponsor option is enabled and a
	 * radio button is checked.
	 */
	String st_business = "", st_summary = "", st_street = "", st_pin = "",
			st_details = "", st_phone_1_code = "", st_phone_1 = "",
			st_email = "", biz_logo = "", st_biz_sponsored = "", device_id ="";

	/**
	 * Country, state and city hold raw spinner positions, where 0 is the placeholder, so the task
	 * subtracts one to index the model lists. Category instead holds the category_list index
	 * directly, with -1 meaning nothing chosen yet.
	 */
	int mSelectedCountryPosition = 0, mSelectedStatePosition = 0,
			mSelectedCityPosition = 0, mSelectedCategoryPosition = -1;

	/**
	 * Request code for the gallery pick, matched again in onActivityResult.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;
	Bitmap bitmap = null;
	/**
	 * Non-null only in edit mode after the database lookup succeeds; prepareStateData and
	 * prepareCityData use it to reselect the stored state and city whenever they rebuild their
	 * spinners.
	 */
	Business myBusiness = null;

	/**
	 * Setup order matters. The edit and sponsor flags are read before initializeViews because it
	 * picks the title and sponsor visibility from them. The typeface set there must exist before
	 * prepareResources builds adapters, and prepareDataForEdit needs the name lists that
	 * prepareResources fills.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_add_business);

		mContext = this;

		device_id = TWFUtils.getDeviceId(mContext);
		appController = new AppController(mContext);
		imageLoader = AppController.getInstance().getImageLoader();

		isEditable = getIntent().getBooleanExtra("isEditable", false);
		// Sponsoring is enabled only when the stored preference is a non-empty run of digits whose
		// value is above zero; for example "2" enables it, while "0", "abc" or an empty value
		// leave it off.
		if (!TextUtils.isEmpty(TWFUtils.getSponsorPreferences(mContext)
				.toString())
				&& TextUtils.isDigitsOnly(TWFUtils.getSponsorPreferences(
						mContext).toString())) {
			if (Integer.valueOf(TWFUtils.getSponsorPreferences(mContext)
					.toString()) > 0) {
				isSponsoreEnabled = true;
			} else {
				isSponsoreEnabled = false;
			}
		} else {
			isSponsoreEnabled = false;
		}

		db = TWFDatabaseHandler.getInstance(getApplicationContext());

		initializeViews();
		setupViewDimension();
		prepareResources();

		// Edit mode shows the network image view holding the stored logo; add mode shows the local
		// view that the user taps to pick a photo.
		if (isEditable) {
			iv_photo_local.setVisibility(View.INVISIBLE);
			iv_photo.setVisibility(View.VISIBLE);
			prepareDataForEdit();
		} else {
			iv_photo_local.setVisibility(View.VISIBLE);
			iv_photo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the form from the stored business. Spinners are matched by name: each stored id is
	 * turned into a name through the database and then looked up in the name list, so a name that
	 * is not present gives indexOf -1.
	 */
	private void prepareDataForEdit() {
		myBusiness_id = getIntent().getStringExtra("business_id");
		myBusiness = db.getBusinessByBusinessId(myBusiness_id);
		if (myBusiness != null) {
			et_business.setText(myBusiness.getBiz_title());
			et_details.setText(myBusiness.getBiz_long_description());
			et_email_id.setText(myBusiness.getBiz_email());
			et_phone_1_code.setText(myBusiness.getBiz_phone1_code());
			et_phone_1.setText(myBusiness.getBiz_phone1());

			et_pin.setText(myBusiness.getBiz_zipcode());
			et_street.setText(myBusiness.getBiz_street_address());
			et_summary.setText(myBusiness.getBiz_summary());

			sp_category.setSelection(category_name_list.indexOf(db
					.getCategoryNameFromCategoryId(myBusiness.getBiz_cat_id())));

			sp_country.setSelection(country_name_list.indexOf(db
					.getCountryNameFromCountryId(myBusiness.getBiz_country())));

			// The name-list position minus one is the country_list index that prepareStateData
			// expects; a country at name position 4 loads the states of country_list[3], and a
			// name not found gives -2, which loads no states. This must run before the state is
			// selected, since the state names exist only once it has loaded them.
			prepareStateData(country_name_list.indexOf(db
					.getCountryNameFromCountryId(myBusiness.getBiz_country())) - 1);

			sp_state.setSelection(state_name_list.indexOf(db
					.getStateNameFromStateId(myBusiness.getBiz_state())));

			// Same offset for the city list, which is built from the states just loaded.
			prepareCityData(state_name_list.indexOf(db.getStateNameFromStateId(myBusiness.getBiz_state())) - 1);
			
			sp_city.setSelection(city_name_list.indexOf(db.getCityNameFromCityId(myBusiness.getBiz_city())));

			// NetworkImageView fetches the logo through Volley's image loader.
			String img_url = myBusiness.getBiz_logo().trim();
			iv_photo.setImageUrl(img_url, imageLoader);

			Cache cache = AppController.getInstance().getRequestQueue()
					.getCache();
			Cache.Entry entry = cache.get(img_url);
			if (entry != null) {
				try {
					@SuppressWarnings("unused")
					String data = new String(entry.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the category and country spinners once and leaves state and city with placeholders
	 * only. It reads tf and the spinner fields, so it must follow initializeViews.
	 */
	private void prepareResources() {
		category_name_list.add("Select Category");
		category_list = db.getAllCategory();
		for (Category category : category_list) {
			category_name_list.add("" + category.getCategory_name());
		}

		// Renders the placeholder row in dark grey and real entries in the base colour, all in the
		// thin typeface; the country, state and city adapters repeat this pattern.
		category_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, category_name_list) {

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// Set the other text view properties if required
				if (position <= category_name_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0)
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					else
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
				}

				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// Set the other text view properties if required
				if (position <= category_name_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0)
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					else
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
				}

				return v;
			}
		};
		category_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_category.setAdapter(category_spinnerAdapter);

		// Stores position - 1 as the category_list index. Position 0 is the placeholder and leaves
		// the stored index as it was; only clearAll sets it back to -1.
		sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position > 0) {
					mSelectedCategoryPosition = position - 1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		if (country_list.size() > 0)
			country_list.clear();

		country_name_list.add("Country");
		country_list = db.getAllCountry();
		for (Country country : country_list) {
			country_name_list.add(country.getCountry_name());
		}
		country_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, country_name_list) {

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// Set the other text view properties if required
				if (position <= country_name_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0)
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					else
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
				}

				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// Set the other text view properties if required
				if (position <= country_name_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0)
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					else
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
				}

				return v;
			}
		};
		country_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_country.setAdapter(country_spinnerAdapter);
		country_spinnerAdapter.notifyDataSetChanged();

		// Keeps the raw position for validation and, for a real country, reloads the states of
		// country_list[position - 1]; choosing the placeholder leaves the state spinner as it was.
		sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				mSelectedCountryPosition = position;
				if (mSelectedCountryPosition > 0) {
					prepareStateData(mSelectedCountryPosition - 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// State and city start with just their placeholders, so the form opens with nothing
		// selected below country.
		prepareStateData(-1);
		prepareCityData(-1);
	}

	/**
	 * The parameter shadows the field of the same name and is an index into country_list. States
	 * are loaded when it is 0 or above; otherwise the spinner holds just "State".
	 */
	private void prepareStateData(int mSelectedCountryPosition) {
		// Both lists are emptied first so a reload never appends to the previous country's states.
		if (state_name_list.size() > 0)
			state_name_list.clear();
		if (state_list.size() > 0)
			state_list.clear();

		state_name_list.add("State");
		// An index below zero, as passed for the placeholder or for a name not found, skips the
		// query and leaves only the placeholder.
		if(mSelectedCountryPosition >= 0){
		state_list = db.getAllStateByContryId(country_list.get(mSelectedCountryPosition).getCountry_id());
		for (State state : state_list) {
			state_name_list.add(state.getState_name());
		}
		}
		// A new adapter replaces the old one on every call; once set, the spinner starts at the
		// placeholder row unless the edit-mode reselection below applies.
		state_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, state_name_list) {

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// Set the other text view properties if required
				if (position <= state_name_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0)
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					else
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
				}

				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// Set the other text view properties if required
				if (position <= state_name_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0)
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					else
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
				}

				return v;
			}
		};
		state_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_state.setAdapter(state_spinnerAdapter);
		state_spinnerAdapter.notifyDataSetChanged();
		// An edited business's own state is selected again each time its country's states load.
		if (myBusiness != null)
			sp_state.setSelection(state_name_list.indexOf(db
					.getStateNameFromStateId(myBusiness.getBiz_state())));

		// Keeps the raw state position and, for a real state, loads the cities of
		// state_list[position - 1]; the listener is registered again on every rebuild.
		sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				mSelectedStatePosition = position;
				if (position > 0) {
					prepareCityData(mSelectedStatePosition - 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

	}

	/**
	 * Same pattern as prepareStateData: the parameter indexes state_list, and cities load when it
	 * is 0 or above.
	 */
	protected void prepareCityData(int mSelectedStatePosition) {
		// Clears and refills the city lists the same way, keeping city_name_list one ahead of
		// city_list.
		if (city_name_list.size() > 0)
			city_name_list.clear();
		if (city_list.size() > 0)
			city_list.clear();

		city_name_list.add("City");
		if(mSelectedStatePosition >= 0){
			// Indexes state_list as last filled by prepareStateData, so the index must come from
			// the current state spinner.
			city_list = db.getAllCityByStateId(state_list.get(mSelectedStatePosition).getState_id());
			for (City city : city_list) {
				city_name_list.add(city.getCity_name());
			}
		}
		city_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, city_name_list) {

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// Set the other text view properties if required
				if (position <= city_name_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0)
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					else
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
				}

				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// Set the other text view properties if required
				if (position <= city_name_list.size()) {
					((TextView) v).setTypeface(tf);

					if (position == 0)
						((TextView) v).setTextColor(getResources().getColor(
								R.color.dark_grey));
					else
						((TextView) v).setTextColor(getResources().getColor(
								R.color.base_color));
				}

				return v;
			}
		};
		city_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_city.setAdapter(city_spinnerAdapter);
		city_spinnerAdapter.notifyDataSetChanged();
		// In edit mode the stored city is reselected after each rebuild.
		if (myBusiness != null)
			sp_city.setSelection(city_name_list.indexOf(db.getCityNameFromCityId(myBusiness.getBiz_city())));

		// Only the raw position is kept; the task maps it to city_list[position - 1].
		sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				mSelectedCityPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

	}

	/**
	 * Binds every view, sets the title and sponsor visibility from the flags read in onCreate,
	 * applies the fonts and registers this activity as the click handler.
	 */
	private void initializeViews() {
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);
		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);

		et_pin = (EditText) findViewById(R.id.editText_pin);
		et_street = (EditText) findViewById(R.id.editText_street);
		et_summary = (EditText) findViewById(R.id.editText_summary);

		et_business = (EditText) findViewById(R.id.editText_business_name);
		et_details = (EditText) findViewById(R.id.editText_details);
		et_email_id = (EditText) findViewById(R.id.editText_email);
		et_phone_1 = (EditText) findViewById(R.id.editText_phone1);
		et_phone_1_code = (EditText) findViewById(R.id.editText_phone_1_code);

		sp_city = (Spinner) findViewById(R.id.spinner_city);
		sp_state = (Spinner) findViewById(R.id.spinner_state);
		sp_country = (Spinner) findViewById(R.id.spinner_country);
		sp_category = (Spinner) findViewById(R.id.spinner_category);

		bt_clear = (Button) findViewById(R.id.button_clear);
		bt_save = (Button) findViewById(R.id.button_save);

		rg_sponsor = (RadioGroup) findViewById(R.id.radioGroup_sponsor);
		rb_sponsored = (RadioButton) findViewById(R.id.radio_make_sponsor);
		rb_not_sponsored = (RadioButton) findViewById(R.id.radio_don_not_make_sponsor);
		iv_photo = (NetworkImageView) findViewById(R.id.imageView_photo);
		iv_photo_local = (ImageView) findViewById(R.id.imageView_photo_local);

		if (isEditable) {
			tv_actionbar_title.setText(getResources().getString(
					R.string.actionbar_title_edit_business));
		}

		if (!isEditable) {
			tv_actionbar_title.setText(getResources().getString(
					R.string.actionbar_title_add_business));
		}

		// The sponsor group is only ever made visible here; when sponsoring is off, its visibility
		// is whatever the layout gives it.
		if (isSponsoreEnabled) {
			rg_sponsor.setVisibility(View.VISIBLE);
		}

		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);

		et_pin.setTypeface(tf);
		et_street.setTypeface(tf);
		et_summary.setTypeface(tf);

		et_business.setTypeface(tf);
		et_details.setTypeface(tf);
		et_email_id.setTypeface(tf);
		et_phone_1.setTypeface(tf);
		et_phone_1_code.setTypeface(tf);

		bt_clear.setTypeface(tf);
		bt_save.setTypeface(tf);

		rb_sponsored.setTypeface(tf);
		rb_not_sponsored.setTypeface(tf);

		Typeface tf2 = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		((TextView) findViewById(R.id.textView_business_details_heading))
				.setTypeface(tf2);
		((TextView) findViewById(R.id.textView_business_address_heading))
				.setTypeface(tf2);

		left_view.setOnClickListener(this);

		bt_clear.setOnClickListener(this);
		bt_save.setOnClickListener(this);

		// Photo picking is wired only when adding; in edit mode the local image view is hidden and
		// gets no click handler.
		if (!isEditable) {
			iv_photo_local.setOnClickListener(this);
		}
	}

	/**
	 * Sizes the action bar, logo and half-width address fields as fractions of the display size.
	 */
	private void setupViewDimension() {
		@SuppressWarnings("deprecation")
		int Measuredwidth = 0;
		int Measuredheight = 0;

		Point size = new Point();
		WindowManager w = getWindowManager();

		// API 13 and later read the size through Display.getSize, while older versions use
		// getWidth and getHeight.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		/** LOGO **/
		/** Set MainLayout Dimension Here **/
		int logo_size = (Measuredheight * 9) / 100;
		// The logo side is 9% and the action bar height 12% of the display height, using integer
		// division; on a 1920-pixel-tall screen that gives 172 and 230 pixels.
		int action_bar_height = (Measuredheight * 12) / 100;

		RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(
				Measuredwidth, action_bar_height);
		((RelativeLayout) findViewById(R.id.actionbar))
				.setLayoutParams(actionbar_parm);

		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(
				logo_size, logo_size);
		((ImageView) findViewById(R.id.imageView_logo))
				.setLayoutParams(logo_parm);

		// The left area takes the width left after the logo and a fixed 45 pixels; on a
		// 1080-pixel-wide screen with a 172-pixel logo that is 863.
		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(
				(Measuredwidth - logo_size) - 45, action_bar_height);
		((RelativeLayout) findViewById(R.id.left_view))
				.setLayoutParams(left_parm);

		/** EditText Half Size **/
		int half_layout_width = (Measuredwidth
				- ((int) (getResources().getDimension(
						R.dimen.activity_horizontal_margin)) * 2 + (5 * 3))) / 2;
		// Each half field is (width - (2 × horizontal margin + 15)) / 2 wide; with a 1080-pixel
		// width and a 48-pixel margin that is (1080 - 111) / 2 = 484. The height is the button
		// height plus 5, and the left params add a 10-pixel right margin.
		LinearLayout.LayoutParams half_layout_parm_left = new LinearLayout.LayoutParams(
				half_layout_width,
				(int) (getResources().getDimension(R.dimen.btn_height)) + 5);
		half_layout_parm_left.setMargins(0, 0, 10, 0);
		// The city and country layouts share the left params object, and pin and state share the
		// right one.
		LinearLayout.LayoutParams half_layout_parm_right = new LinearLayout.LayoutParams(
				half_layout_width,
				(int) (getResources().getDimension(R.dimen.btn_height)) + 5);

		((LinearLayout) findViewById(R.id.city_layout))
				.setLayoutParams(half_layout_parm_left);
		((LinearLayout) findViewById(R.id.pin_layout))
				.setLayoutParams(half_layout_parm_right);
		((LinearLayout) findViewById(R.id.country_layout))
				.setLayoutParams(half_layout_parm_left);
		((LinearLayout) findViewById(R.id.state_layout))
				.setLayoutParams(half_layout_parm_right);
	}

	/**
	 * Resets the text fields and the category and country spinners. Category's stored index is set
	 * to -1 directly because its listener ignores the placeholder. State and city are rebuilt with
	 * placeholders only, and the picked logo in biz_logo is kept.
	 */
	private void clearAll() {
		et_business.setText("");
		et_details.setText("");
		et_email_id.setText("");
		et_phone_1.setText("");
		et_phone_1_code.setText("");
		et_pin.setText("");
		et_street.setText("");
		et_summary.setText("");

		sp_category.setSelection(0);
		mSelectedCategoryPosition = -1;
		sp_country.setSelection(0);
		prepareCityData(-1);
		prepareStateData(-1);
	}

	/**
	 * Opens the gallery for an image; the result arrives in onActivityResult under
	 * RESULT_LOAD_IMAGE.
	 */
	private void selectLogo() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Start the Intent
		startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
	}

	/**
	 * Copies the trimmed fields into the shared st_ values, then checks in order: name, category,
	 * summary, phone code, phone, street, country, state, city and pin. The first failing check
	 * focuses its view and shows a toast, and the task starts only when all of them pass. Details
	 * and email are not checked, so they may be empty.
	 */
	private void addBusiness() {
		st_business = et_business.getText().toString().trim();
		st_details = et_details.getText().toString().trim();
		st_email = et_email_id.getText().toString().trim();
		st_phone_1 = et_phone_1.getText().toString().trim();
		st_phone_1_code = et_phone_1_code.getText().toString().trim();
		st_pin = et_pin.getText().toString().trim();
		st_summary = et_summary.getText().toString().trim();
		st_street = et_street.getText().toString().trim();

		if (!TextUtils.isEmpty(st_business)) {
			// Category is checked with >= 0 because it stores a list index; the location checks
			// below use > 0 because they store raw positions where 0 is the placeholder.
			if (mSelectedCategoryPosition >= 0) {
				if (!TextUtils.isEmpty(st_summary)) {
					if (!TextUtils.isEmpty(st_phone_1_code)) {
						if (!TextUtils.isEmpty(st_phone_1)) {
							if (!TextUtils.isEmpty(st_street)) {
								if (mSelectedCountryPosition > 0) {
									if (mSelectedStatePosition > 0) {
										if (mSelectedCityPosition > 0) {
											if (!TextUtils.isEmpty(st_pin)) {
												new AddBusinessAsyncTask(this)
														.execute();
											} else {
												et_pin.requestFocus();
												Toast.makeText(mContext,
														"Please Enter Pin code",
														Toast.LENGTH_SHORT)
														.show();
											}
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
									Toast.makeText(mContext,
											"Please Select Country",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								et_street.requestFocus();
								Toast.makeText(mContext,
										"Please Enter Street Address",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							et_phone_1.requestFocus();
							Toast.makeText(mContext,
									"Please Enter Phone Number",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						et_phone_1_code.requestFocus();
						Toast.makeText(mContext, "Please Enter Phone code",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					et_summary.requestFocus();
					Toast.makeText(mContext, "Please Enter Business Summary",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				sp_category.requestFocus();
				Toast.makeText(mContext, "Please Select Business Category",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			et_business.requestFocus();
			Toast.makeText(mContext, "Please Enter Business Name",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up the MediaStore DATA column for the uri. Any exception, including a null cursor or a
	 * missing column, returns the uri's own path instead.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return contentUri.getPath();
		}
	}

	/**
	 * Finishes the activity and plays the slide-out animation.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	/**
	 * Dispatches by comparing the clicked view with the stored fields; iv_photo_local only reaches
	 * here in add mode.
	 */
	@Override
	public void onClick(View v) {
		if (v == left_view) {
			onBackPressed();
		}
		if (v == bt_clear) {
			clearAll();
		}
		if (v == bt_save) {
			addBusiness();
		}
		if (v == iv_photo_local) {
			selectLogo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a successful gallery pick that returned data; a cancelled pick leaves the
		// current logo unchanged.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// The DATA column gives the file path of the picked image.
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				Uri newuri = Uri.parse(picturePath);
				// The path is parsed back into a uri and passed through getRealPathFromURI; only a
				// null result stops here with a toast.
				String selectedImageRealPath = getRealPathFromURI(newuri);
				if (selectedImageRealPath == null) {
					Toast.makeText(getApplicationContext(),
							"Please Select Image", Toast.LENGTH_LONG).show();
					return;
				}
				// Decoding returns null for a file it cannot read as an image, and then neither
				// the preview nor biz_logo changes.
				bitmap = BitmapFactory.decodeFile(picturePath);
				try {
					if (bitmap != null) {
						iv_photo_local.setVisibility(View.VISIBLE);
						iv_photo_local.setImageBitmap(bitmap);

						// This Base64 string is what the task uploads as the logo.
						biz_logo = TWFUtils.encodeTobase64(bitmap);
					}
				} catch (Exception e) {

				}
			}
			cursor.close();
		}
	}

	/**
	 * Saves the form off the main thread. It shows a blocking progress dialog, sends the values to
	 * the server, and on success stores a local copy and returns to the dashboard.
	 */
	public class AddBusinessAsyncTask extends AsyncTask<Void, Void, Void> {
		Activity mActivity;

		public AddBusinessAsyncTask(Activity activity) {
			this.mActivity = activity;
		}

		/**
		 * Result of the REST call, set in doInBackground and read in onPostExecute.
		 */
		boolean flag = false;
		ProgressDialog pDialog;

		String biz_member_id = "";
		String biz_cat_id = "";
		String biz_city = "", biz_state = "", biz_country = "";

		/**
		 * Maps the selections to ids. Category is indexed directly, while city, state and country
		 * subtract one for the placeholder; choosing the second city in the spinner (position 2)
		 * gives city_list.get(1). These lookups rely on addBusiness having checked every position
		 * first.
		 */
		protected Void doInBackground(Void... params) {
			biz_member_id = TWFUtils.getMemberIdPreferences(mContext);

			biz_cat_id = category_list.get(mSelectedCategoryPosition).getCategory_id().toString();
			biz_city = city_list.get(mSelectedCityPosition - 1).getCity_id();
			biz_state = state_list.get(mSelectedStatePosition - 1).getState_id();
			biz_country = country_list.get(mSelectedCountryPosition - 1).getCountry_id();

			// Sponsored is set only when the option is enabled; otherwise it keeps its earlier
			// value, which is empty unless a previous save set it.
			if (isSponsoreEnabled) {
				if (rb_sponsored.isChecked()) {
					st_biz_sponsored = "1";
				}
				if (rb_not_sponsored.isChecked()) {
					st_biz_sponsored = "0";
				}
			}

			// The same call serves add and edit; myBusiness_id is empty for a new business.
			flag = TWFRestcallManager.getInstance().addEditBusiness(mContext, device_id, biz_member_id,
							biz_cat_id, biz_logo, st_business, st_summary,
							st_details, st_street, st_email, biz_city,
							biz_state, biz_country, st_pin, st_phone_1_code,
							st_phone_1, st_biz_sponsored,myBusiness_id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed and the server message shown whatever the result; on failure
			// the user stays on the form.
			pDialog.dismiss();
			pDialog = null;
			Toast.makeText(mActivity, TWFGlobalVariable.M_MSG,
					Toast.LENGTH_SHORT).show();

			if (flag) {
				try {
					String member_name = TWFUtils
							.getMemberNamePreferences(mContext);

					// Fields the form does not collect get fixed defaults: empty logo, fax and
					// tags, and zero views, reviews and sponsored. An edit keeps the stored ones.
					Business business = new Business();
					// The id is read from the shared global rather than from the form.
					business.setBiz_id(TWFGlobalVariable.myBusinessId);
					business.setBiz_member_id(biz_member_id);
					business.setMember_name(member_name);
					business.setBiz_cat_id(biz_cat_id);
					business.setBiz_title(st_business);
					business.setBiz_summary(st_summary);
					business.setBiz_long_description(st_details);
					business.setBiz_street_address(st_street);
					business.setBiz_email(st_email);
					business.setBiz_city(biz_city);
					business.setBiz_state(biz_state);
					business.setBiz_country(biz_country);
					business.setBiz_zipcode(st_pin);
					business.setBiz_phone1_code(st_phone_1_code);
					business.setBiz_phone1(st_phone_1);
					business.setBiz_logo("");
					business.setBiz_views("0");
					business.setBiz_reviews("0");
					business.setBiz_sponsored("0");
					business.setBiz_fax("");
					business.setBiz_fax_code("");
					business.setBiz_phone2("");
					business.setBiz_phone2_code("");
					business.setBiz_tags("");

					// Only a successful local insert schedules the return; if the insert fails,
					// the user stays here with the toast shown.
					if (db.insertBusiness(business)) {
						// After 400 ms the dashboard is started with CLEAR_TOP, so activities
						// above it in the task are removed.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(
										getApplicationContext(),
										ActivityDashboard.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								overridePendingTransition(R.anim.fade_in,
										R.anim.fade_out);
							}
						}, 400);
					}
				} catch (Exception e) {
					// Any exception while building or storing the local copy still returns to the
					// dashboard after the same delay.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(getApplicationContext(),
									ActivityDashboard.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.fade_in,
									R.anim.fade_out);
						}
					}, 400);
				}
			}
		}

		/**
		 * The dialog cannot be cancelled, so the form cannot be used while the request runs.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Adding Business Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

}
