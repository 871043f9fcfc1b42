/*
 * Collects the billing address for buying a sponsor package: a street, a pin code, and country,
 * state and city spinners filled from the local database, where each spinner depends on the one
 * before it. onCreate reads the package and the business from TWFGlobalVariable, then calls
 * initializeViews, setupViewDimension and prepareResource in that order. Choosing a country
 * rebuilds the state spinner, and choosing a state rebuilds the city spinner. The Continue button
 * checks the fields in order, writes the chosen values into the shared
 * TWFGlobalVariable.M_CARD_Map, and opens ActivityBuySponsorPackageCardInfo with the same business
 * position.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import com.android.volley.toolbox.ImageLoader;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.AppController;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.model.Business;
import com.priderio.infotech.theworldfederation.model.City;
import com.priderio.infotech.theworldfederation.model.Country;
import com.priderio.infotech.theworldfederation.model.SponsorPackage;
import com.priderio.infotech.theworldfederation.model.State;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityBuySponsorPackageBillingInfo extends Activity implements View.OnClickListener {

	/**
	 * The activity itself, assigned in onCreate and used to build the adapters, toasts and
	 * animations.
	 */
	Context mContext;
	AppController appController;
	ImageLoader imageLoader;
	TWFDatabaseHandler db;
	/**
	 * Roboto Thin font assigned in initializeViews, which runs before prepareResource builds the
	 * adapters that apply it to every spinner row.
	 */
	Typeface tf;
	
	ImageView iv_back, iv_logo;
	RelativeLayout actionbar, left_view;
	Button bt_continue;
	TextView tv_actionbar_title, tv_company_name;
	EditText et_st_address, et_pin;
	
	Spinner sp_city, sp_state, sp_country;
	ArrayAdapter<String> country_spinnerAdapter;
	ArrayAdapter<String> city_spinnerAdapter;
	ArrayAdapter<String> state_spinnerAdapter;
	
	/**
	 * Each name list holds a placeholder label at index 0, followed by names in the same order as
	 * the matching model list, so spinner position p maps to model index p - 1.
	 */
	List<String> country_name_list = new ArrayList<String>();
	List<String> state_name_list = new ArrayList<String>();
	List<String> city_name_list = new ArrayList<String>();
	
	/**
	 * These lists are replaced by the results of database queries each time their spinner is
	 * rebuilt.
	 */
	List<Country> country_list = new ArrayList<Country>();
	List<State> state_list = new ArrayList<State>();
	List<City> city_list = new ArrayList<City>();
	
	String mCurrentPackageId = "";
	SponsorPackage mCurrentPackage = null;
	Business mCurrentBusiness;
	/**
	 * These are spinner positions that count the placeholder, so 0 means nothing chosen;
	 * sendInformationToServer requires each one to be greater than 0.
	 */
	int mSelectedCountryPosition = 0;
	int mSelectedStatePosition = 0;
	int mSelectedCityPosition = 0;
	
	/**
	 * Trimmed text of the street and pin fields, read again on every Continue press.
	 */
	String st_street ="";
	String st_pin="";
	
	/**
	 * Index into TWFGlobalVariable.M_BUSINESS_LIST, taken from the "position" intent extra with a
	 * default of 0.
	 */
	int mCurrentBusinessPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_buy_sponsor_billing_info);
		mContext = this;
		db = TWFDatabaseHandler.getInstance(getApplicationContext());
		// The package must be stored in the global before this activity starts, because
		// getPackage_id is called on it directly.
		mCurrentPackage = TWFGlobalVariable.M_CURRENT_PACKAGE_FOR_BUY;
		
		mCurrentPackageId = mCurrentPackage.getPackage_id();
		
		mCurrentBusinessPosition = getIntent().getIntExtra("position", 0);
		
		// For example, an intent with position 2 selects the third business in the shared list.
		mCurrentBusiness = TWFGlobalVariable.M_BUSINESS_LIST.get(mCurrentBusinessPosition);
		
		appController = new AppController(mContext);
		imageLoader = AppController.getInstance().getImageLoader();
		
		// initializeViews must run before prepareResource, which sets adapters on the spinners it
		// assigns; it also relies on mCurrentBusiness being set above.
		initializeViews();
		setupViewDimension();
		
		prepareResource();
	}
	
	/**
	 * Loads every country from the database behind a "Country" placeholder, binds them to
	 * sp_country, and starts the state and city spinners with placeholders only.
	 */
	private void prepareResource() {
		// PREPARE COUNTRY DATA
		if(country_list.size()>0){
			country_list.clear();
		}
		country_name_list.add("Country");
		
		// The database result replaces the list object, so the clear above only empties the
		// previous list.
		country_list = db.getAllCountry();
		
		for(Country country : country_list){
			country_name_list.add(country.getCountry_name());
		}
		// Anonymous adapter that applies tf and colours the placeholder row dark grey and real
		// country rows in the base colour.
		country_spinnerAdapter = new ArrayAdapter<String>(mContext,R.layout.my_spinner_textview, country_name_list){
			@Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	View v = super.getView(position, convertView, parent);
		    	
		    	if (position<=country_name_list.size()) {
          		  ((TextView) v).setTypeface(tf);
          		  if(position == 0){
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.dark_grey));
          		  }else{
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
          		  }
          	  }
		    	
				return v;
		    	
		    }

			// Builds each drop-down row from super.getView, so open rows get the same font and
			// colours as the closed spinner.
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
		    	View v = super.getView(position, convertView, parent);
		    	if (position<=country_name_list.size()) {
          		  ((TextView) v).setTypeface(tf);
          		  if(position == 0){
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.dark_grey));
          		  }else{
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
          		  }
          	  }
		    	return v;
		    	}
		};
		country_spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_country.setAdapter(country_spinnerAdapter);
		country_spinnerAdapter.notifyDataSetChanged();

		// Position 0 is the placeholder and is ignored. For example, choosing spinner position 3
		// loads the states of country_list.get(2).
		sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				mSelectedCountryPosition = position;
				if (mSelectedCountryPosition > 0) {
					prepareStateData((mSelectedCountryPosition-1));
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// With -1 the database lookup is skipped, so each spinner shows only its placeholder until
		// the user chooses a country.
		prepareStateData(-1);
		prepareCityData(-1);
		
	}
	
	/**
	 * The argument is an index into country_list, or negative for a placeholder-only list; it
	 * shadows the field of the same name, so the field is not changed here.
	 */
	private void prepareStateData(int mSelectedCountryPosition) {
		if(state_name_list.size()>0){
			state_name_list.clear();
		}
		if(state_list.size()>0){
			state_list.clear();
		}
		state_name_list.add("State");
		if (mSelectedCountryPosition >= 0) {
			// For example, index 0 queries the states whose parent is the country id of the first
			// country in country_list.
			state_list = db.getAllStateByContryId(country_list.get(mSelectedCountryPosition).getCountry_id());
			
			for(State state : state_list){
				state_name_list.add(state.getState_name());
			}
		}
		// A new adapter is created on every call, and it captures state_name_list for the position
		// check and colouring.
		state_spinnerAdapter = new ArrayAdapter<String>(mContext,R.layout.my_spinner_textview, state_name_list){
			@Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	View v = super.getView(position, convertView, parent);
		    	
		    	if (position<=state_name_list.size()) {
          		  ((TextView) v).setTypeface(tf);
          		  if(position == 0){
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.dark_grey));
          		  }else{
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
          		  }
          	  }
				return v;
		    }

			
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
		    	View v = super.getView(position, convertView, parent);
		    	if (position<=state_name_list.size()) {
          		  ((TextView) v).setTypeface(tf);
          		 if(position == 0){
        			  ((TextView) v).setTextColor(getResources().getColor(R.color.dark_grey));
        		  }else{
        			  ((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
        		  }
          	  }
		    	return v;
		    	}
			
		};

		state_spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_state.setAdapter(state_spinnerAdapter);
		state_spinnerAdapter.notifyDataSetChanged();

		// The listener is registered again on every rebuild; a position above 0 loads cities for
		// state_list index position - 1.
		sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				mSelectedStatePosition = position;
				if(position>0){
					prepareCityData(mSelectedStatePosition-1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
	}

	/**
	 * Works like prepareStateData one level down: the argument is an index into state_list, or
	 * negative for only the "City" placeholder.
	 */
	protected void prepareCityData(final int mSelectedStatePosition) {
		if(city_name_list.size()>0){
			city_name_list.clear();
		}
		if(city_list.size()>0){
			city_list.clear();
		}
		city_name_list.add("City");

		if (mSelectedStatePosition >= 0) {
			// Replaces city_list with the cities of the chosen state, in database order, which
			// keeps name index i + 1 aligned with city_list index i.
			city_list = db.getAllCityByStateId(state_list.get(mSelectedStatePosition).getState_id());

			for(City city : city_list){
				city_name_list.add(city.getCity_name());
			}
		}
		

		city_spinnerAdapter = new ArrayAdapter<String>(mContext,R.layout.my_spinner_textview, city_name_list){
			@Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	View v = super.getView(position, convertView, parent);
		    	
		    	if (position<=city_name_list.size()) {
          		  ((TextView) v).setTypeface(tf);
          		  if(position == 0){
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.dark_grey));
          		  }else{
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
          		  }
          	  }
		    	
				return v;
		    	
		    }

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
		    	View v = super.getView(position, convertView, parent);
		    	if (position<=city_name_list.size()) {
          		  ((TextView) v).setTypeface(tf);
          		  if(position == 0){
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.dark_grey));
          		  }else{
          			  ((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
          		  }
          	  }
		    	return v;
		    	}
		};

		city_spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_city.setAdapter(city_spinnerAdapter);
		city_spinnerAdapter.notifyDataSetChanged();

		// Only records the position; sendInformationToServer reads the city name from
		// city_name_list at this index.
		sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				mSelectedCityPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
	}

	/**
	 * Looks up the views, applies the font and the title, and wires the clicks; the Continue
	 * button and the back area both go through onClick.
	 */
	private void initializeViews() {
		actionbar = (RelativeLayout)findViewById(R.id.actionbar);
		left_view = (RelativeLayout)findViewById(R.id.left_view);
		iv_back = (ImageView)findViewById(R.id.imageView_back);
		iv_logo = (ImageView)findViewById(R.id.imageView_logo);
		tv_actionbar_title = (TextView)findViewById(R.id.textView_actionbar_title);
		bt_continue = (Button)findViewById(R.id.button_continue);
		et_st_address = (EditText)findViewById(R.id.editText_street);
		et_pin = (EditText)findViewById(R.id.editText_pin);
		tv_company_name = (TextView)findViewById(R.id.textView_company_name);
		sp_city =(Spinner)findViewById(R.id.spinner_city); 
		sp_state =(Spinner)findViewById(R.id.spinner_state); 
		sp_country =(Spinner)findViewById(R.id.spinner_country); 
		
		tv_actionbar_title.setText(getResources().getString(R.string.actionbar_title_buy_sponsor));
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		bt_continue.setTypeface(tf);
		et_st_address.setTypeface(tf);
		et_pin.setTypeface(tf);
		tv_company_name.setTypeface(tf);
		TextView tv_title = (TextView) findViewById(R.id.textView_title);
		tv_title.setTypeface(tf);
		
		// SETUP CLICK LISTENERS
		bt_continue.setOnClickListener(this);
		left_view.setOnClickListener(this);
		
		// ET ONCLICK LISTENER
		et_st_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_st_address.setError(null);
			}
		});
	
		// Shows the chosen business title when one was found in onCreate.
		if(mCurrentBusiness!=null){
			tv_company_name.setText(mCurrentBusiness.getBiz_title().toString());
		}
		
	}

	/**
	 * Sizes the action bar, the logo and the paired form rows in pixels, taken as fractions of the
	 * screen size.
	 */
	private void setupViewDimension() {
		Point size = new Point();
		WindowManager w = getWindowManager();

		int Measuredwidth,Measuredheight;
		// Display.getSize exists from API 13; older devices fall back to the older getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		}
		else
		{
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// For example, on a 1920 px tall screen the logo is 1920*9/100 = 172 px square and the
		// action bar is 1920*12/100 = 230 px high.
		int logo_size = ((Measuredheight * 9) / 100);
		int action_bar_height = ((Measuredheight * 12) / 100);
		int btn_height = (int) getResources().getDimension(R.dimen.btn_height);
		int date_view_width = Measuredwidth - ((int)getResources().getDimension(R.dimen.activity_horizontal_margin)*2); 
		int month_width = (date_view_width * 60) / 100;
		int day_width = (date_view_width - month_width - 2);
		
		
		RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(
				Measuredwidth, action_bar_height);
		RelativeLayout actionbar = (RelativeLayout)findViewById(R.id.actionbar);
		actionbar.setLayoutParams(actionbar_parm);

		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(
				logo_size, logo_size);
		ImageView imageview_logo = (ImageView) findViewById(R.id.imageView_logo);
		imageview_logo.setLayoutParams(logo_parm);

		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(
				Measuredwidth - logo_size - 45, action_bar_height);
		RelativeLayout left_view = (RelativeLayout) findViewById(R.id.left_view);
		left_view.setLayoutParams(left_parm);
		
		// Two fields share each row: total width minus both horizontal margins minus a 15 px gap,
		// halved. For example, with a 1080 px width and 32 px margins, (1080 - 64 - 15) / 2 = 500
		// px.
		int half_layout_width = (Measuredwidth - ((int) getResources().getDimension(R.dimen.activity_horizontal_margin)*2) - 15)/2;
		
		LinearLayout.LayoutParams half_layout_parm_left = new LinearLayout.LayoutParams(
				half_layout_width, (int)getResources().getDimension(R.dimen.btn_height) + 5);
		// Only the left cell gets a 10 px right margin, which separates it from the right cell.
		half_layout_parm_left.setMargins(0, 0, 10, 0);
		
		LinearLayout.LayoutParams half_layout_parm_right = new LinearLayout.LayoutParams(
				half_layout_width,(int)getResources().getDimension(R.dimen.btn_height) + 5);
		// City pairs with pin, and country pairs with state; the left parameters object is shared
		// by the city and country layouts.
		LinearLayout city_layout = (LinearLayout)findViewById(R.id.city_layout);
		city_layout.setLayoutParams(half_layout_parm_left);
		LinearLayout pin_layout = (LinearLayout)findViewById(R.id.pin_layout);
		pin_layout.setLayoutParams(half_layout_parm_right);
		
		LinearLayout country_layout = (LinearLayout)findViewById(R.id.country_layout);
		country_layout.setLayoutParams(half_layout_parm_left);
		LinearLayout state_layout = (LinearLayout)findViewById(R.id.state_layout);
		state_layout.setLayoutParams(half_layout_parm_right);
	
	}

	/**
	 * Checks street, country, state, city and pin in that order. The first one that fails gets
	 * focus and an error or shake animation plus a toast, and nothing is stored. When all pass,
	 * the display names and text are written to M_CARD_Map and the card page opens.
	 */
	private void sendInformationToServer() {
		st_street = et_st_address.getText().toString().trim();
		st_pin = et_pin.getText().toString().trim();
		if(!TextUtils.isEmpty(st_street)){
			if(mSelectedCountryPosition>0){
				if(mSelectedStatePosition>0){
					if(mSelectedCityPosition>0){
						if(!TextUtils.isEmpty(st_pin)){
							// Earlier entries are removed so the map holds only the five keys
							// written below.
							if(TWFGlobalVariable.M_CARD_Map.size()>0){
								TWFGlobalVariable.M_CARD_Map.clear();
							}
							// Every position is above 0 at this point, so each lookup returns a
							// real name and never the placeholder label.
							TWFGlobalVariable.M_CARD_Map.put("country", country_name_list.get(mSelectedCountryPosition));
							TWFGlobalVariable.M_CARD_Map.put("state", state_name_list.get(mSelectedStatePosition));
							TWFGlobalVariable.M_CARD_Map.put("city", city_name_list.get(mSelectedCityPosition));
							TWFGlobalVariable.M_CARD_Map.put("street", st_street);
							TWFGlobalVariable.M_CARD_Map.put("zip", st_pin);
							gotoSponsorCardInfoPage();
						}else{
							et_pin.requestFocus();
							// The error text is wrapped in an HTML font tag so it shows in white.
							et_pin.setError(Html.fromHtml("<font color='white'>Enter Pin code"));
						}
					}else{
						sp_city.requestFocus();
						final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
						sp_city.startAnimation(shake);
						Toast.makeText(mContext, "Please Select City", Toast.LENGTH_SHORT).show();
					}
				}else{
					sp_state.requestFocus();
					final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
					sp_state.startAnimation(shake);
					Toast.makeText(mContext, "Please Select State", Toast.LENGTH_SHORT).show();
				}
			}else{
				sp_country.requestFocus();
				final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				sp_country.startAnimation(shake);
				Toast.makeText(mContext, "Please Select Country", Toast.LENGTH_SHORT).show();
			}
		}else{
			et_st_address.requestFocus();
			et_st_address.setError(Html.fromHtml("<font color='white'>Enter Street Address"));
		}
	}

	/**
	 * Forwards the original "position" extra so the card page works with the same business index.
	 */
	private void gotoSponsorCardInfoPage() {
		Intent intent = new Intent(getBaseContext(),ActivityBuySponsorPackageCardInfo.class);
		intent.putExtra("position", getIntent().getIntExtra("position", 0));
		startActivity(intent);
		overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
	}

	@Override
	public void onClick(View v) {
		// Two separate checks; a view can match at most one of them.
		if(v == bt_continue){
			sendInformationToServer();
		}
		if(v == left_view){
			onBackPressed();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
}
