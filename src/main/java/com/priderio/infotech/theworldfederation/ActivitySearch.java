/*
 * Lets the user search businesses by keyword, category and an all-or-featured choice, then opens
 * the business listing when matches exist. onCreate builds the views, sizes the logo from the
 * screen and fills the category spinner from the database. The radio group and spinner listeners
 * keep isFeatured and mSelectedCategoryPosition current. Pressing the search button runs
 * searchBusiness, which queries the database and then checks the shared business map in
 * TWFGlobalVariable, not a return value, to decide whether to move on.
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
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.model.Category;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivitySearch extends Activity implements View.OnClickListener {

	Context mContext;
	Button bt_search;
	EditText et_search_keyword;
	RadioGroup rg_type;
	Spinner sp_category;
	/**
	 * Set by the radio group listener; false means all businesses, true only featured ones.
	 */
	boolean isFeatured = false;
	ArrayAdapter<String> category_spinnerAdapter;
	/**
	 * Spinner labels: index 0 is the placeholder, so label i+1 belongs to category_list entry i.
	 */
	List<String> category_name_list = new ArrayList<String>();
	List<Category> category_list = new ArrayList<Category>();
	String st_keyword = "";
	TWFDatabaseHandler db;
	/**
	 * Index into category_list, not into the spinner; it stays 0, the first real category, until
	 * the user picks another one.
	 */
	int mSelectedCategoryPosition = 0;
	Typeface tf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_search);
		mContext = this; 
		db = TWFDatabaseHandler.getInstance(getApplicationContext());
		// Order matters: prepareResources uses tf and sp_category, which initializeViews sets up
		// first.
		initializeViews();
		setupViewDimension();
		prepareResources();
	}

	private void initializeViews() {
		bt_search = (Button) findViewById(R.id.button_search);
		et_search_keyword = (EditText) findViewById(R.id.editText_keyword);
		rg_type = (RadioGroup) findViewById(R.id.radioGroup_type);
		sp_category = (Spinner) findViewById(R.id.spinner_category);
		
		// The same thin font is reused by the spinner adapter's rows.
		tf = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Thin.ttf");
		bt_search.setTypeface(tf);
		et_search_keyword.setTypeface(tf);
		
		bt_search.setOnClickListener(this);
		// Any checked id other than the featured button, including the cleared state (-1), falls
		// back to all businesses.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// find which radio button is selected
				switch (checkedId) {
				case R.id.radio_all:
					isFeatured = false;
					break;
				case R.id.radio_featured:
					isFeatured = true;
					break;
				default:
					isFeatured = false;
					break;
				}
			}
		});
	}

	private void searchBusiness() {
		// Trimmed so a keyword of only spaces counts as empty and takes the else branch.
		st_keyword = et_search_keyword.getText().toString().trim();
		if (!TextUtils.isEmpty(st_keyword)) {
			// The category id comes from category_list at the offset-corrected index; the outcome
			// is then judged from the shared business map rather than from a return value.
			db.getAllBusinessByCategoryAndKeyword(category_list
					.get(mSelectedCategoryPosition).getCategory_id(),
					st_keyword, isFeatured);
			// check business list
			if (TWFGlobalVariable.M_BUSINESS_Map.size() > 0) {
				// goto ActivityBusinessListing
				Handler handler = new Handler();
				// Opens the listing after a 400 ms delay, tagging the launch with come_from 2, and
				// finishes this screen so back does not return to the search form.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(mContext,
								ActivityBusinessListing.class);
						intent.putExtra("come_from", 2);  
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in,
								R.anim.anim_out);
						finish();
					}
				}, 400);
			} else {
				Toast.makeText(mContext, "No business with this criteria",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			et_search_keyword.requestFocus();
			Toast.makeText(mContext, "Please enter search keyword",
					Toast.LENGTH_SHORT).show();
		}
	}

	

	private void prepareResources() {
		// The placeholder goes in first so every real category name sits one position after its
		// Category in category_list.
		category_name_list.add("Select Category");
		category_list.addAll(db.getAllCategory());
		for (Category category : category_list) {
			category_name_list.add(category.getCategory_name());
		}
		category_spinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.my_spinner_textview, category_name_list) {
			// Each shown row gets the thin font; the placeholder row is drawn in dark grey and
			// real categories in the base colour.
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= category_name_list.size()) {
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

			// Drop-down rows get the same font and colour rule as the closed spinner's row.
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= category_name_list.size()) {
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
		category_spinnerAdapter
				.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_category.setAdapter(category_spinnerAdapter);
		sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Selecting the placeholder (position 0) changes nothing, so the last real choice
				// stays; spinner position 3, for example, becomes category_list index 2.
				if (position > 0) {
					mSelectedCategoryPosition = position - 1;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
	}

	private void setupViewDimension() {
		Point size = new Point();
		WindowManager w = getWindowManager();
		int Measuredheight, Measuredwidth;
		// Display.getSize needs API 13; older devices read the width and height directly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// The logo is sized as a share of the screen: on 1080x1920 it gets 66% of 1080 = 712 px
		// wide and 16% of 1920 = 307 px high, with integer division dropping the fraction.
		int logo_height = (16 * Measuredheight) / 100;
		int logo_width = (66 * Measuredwidth) / 100;

		LinearLayout.LayoutParams logo_view_parm = new LinearLayout.LayoutParams(
				logo_width, logo_height);
		((ImageView) findViewById(R.id.imageView_logo))
				.setLayoutParams(logo_view_parm);
	}

	@Override
	public void onClick(View v) {
		// The search button is the only view wired to this listener in initializeViews.
		if (v == bt_search) {
			searchBusiness();
		}
	}

	@Override
	public void onBackPressed() {
		// Plays the same enter/exit animation pair used when opening the listing.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
}
