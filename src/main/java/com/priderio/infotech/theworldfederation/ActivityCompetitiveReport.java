/*
 * Shows a pie chart comparing the businesses of one chosen category by their share of views,
 * reviews or enquiries. On start it fills the category spinner from the local database. When
 * offline it reads three report maps, keyed by category id, straight from the database. When
 * online it runs three chained background tasks that download views, reviews and enquiries, store
 * each in the database, and finally reload the same three maps. Picking a spinner category or
 * tapping a tab updates the selected category and tab positions, then the matching prepare method
 * looks up that category's list and converts the counts into percentage slices.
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
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.priderio.infotech.theworldfederation.adapter.ChartDataAdapter;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.ConnectionDetector;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Category;
import com.priderio.infotech.theworldfederation.model.Report;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityCompetitiveReport extends Activity implements View.OnClickListener,OnChartValueSelectedListener {

	Context mContext;
	RelativeLayout actionbar, left_view, tab_views, tab_reviews, tab_enq;
	ImageView iv_back, iv_logo;
	TextView tv_actionbar_title;
	Typeface tf;

	Spinner sp_category;
	ArrayAdapter<String> category_spinnerAdapter;

	List<String> year_list = new ArrayList<String>();
	/**
	 * Holds the list fetched by the most recent download step; each step replaces it with its own
	 * download before inserting it into the database.
	 */
	List<Report> dataAallReport = new ArrayList<Report>();
	
	ChartDataAdapter cda;
	private PieChart mChart;
	
	/**
	 * Created and shown by the first download step and kept up through all three; the last step
	 * sets it back to null.
	 */
	ProgressDialog pDialog;
	String device_id = "", member_id = "";

	TWFDatabaseHandler db;

	/**
	 * Index 0 is a prompt entry, so spinner position p corresponds to category_list index p - 1.
	 */
	List<String> category_name_list = new ArrayList<String>();
	List<Category> category_list = new ArrayList<Category>();

	/**
	 * One map per tab, from category id to that category's business reports; assigned only in the
	 * offline branch of onCreate or at the end of the download chain.
	 */
	HashMap<String, List<Report>> hashMapViewsData,hashMapReviewsData,hashMapEnqData;
	
	/**
	 * Category position -1 means no category has been chosen yet; tab positions are 0 for views, 1
	 * for reviews and 2 for enquiries.
	 */
	int mSelectedCategoryPosition=-1,mSelectedTabPosition=0;
	String mSelectedCategoryName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features can only be requested before content is added, so this must precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_competitive_report);
		mContext = this;
		device_id = TWFUtils.getDeviceId(mContext);
		db = TWFDatabaseHandler.getInstance(getApplicationContext());
		member_id = TWFUtils.getMemberIdPreferences(mContext);
		// initializeViews assigns the tabs, spinner and typeface that setupViewDimension and
		// prepareSpinnerData then use, so it must run first.
		initializeViews();
		setupViewDimension();
		
		// Loads category_list here because the download tasks read its first element for their
		// requests.
		prepareSpinnerData();// Category
		ConnectionDetector cd = new ConnectionDetector(mContext);
		if (!cd.isConnected()) {
			hashMapViewsData=db.getAllCompetitiveViews();
			hashMapReviewsData=db.getAllCompetitiveReviews();
			hashMapEnqData=db.getAllCompetitiveEnquiries();
		}else{
			// Starts only the views step; each step's onPostExecute starts the next one (reviews,
			// then enquiries), so the three run one after another.
			new DownloadCompetitiveViewsAsyncTask(ActivityCompetitiveReport.this).execute();
		}
	}

	// Category
	private void prepareSpinnerData() {
		// The prompt occupies position 0 ahead of the real category names.
		category_name_list.add("Select Category");
		category_list = db.getAllCategory();
		for (Category category : category_list) {
			category_name_list.add(""+category.getCategory_name());
		}
	
		// ADAPTER SPINNER
		category_spinnerAdapter = new ArrayAdapter<String>(mContext,R.layout.my_spinner_textview,category_name_list) {
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= category_name_list.size()) {
					((TextView) v).setTypeface(tf);
					if (position == 0) {
						((TextView) v).setTextColor(getResources().getColor(R.color.dark_grey));
					} else {
						((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
					}
				}
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position <= category_name_list.size()) {
					((TextView)v).setTypeface(tf);
					if (position == 0) {
						((TextView) v).setTextColor(getResources().getColor(R.color.dark_grey));
					} else {
						((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
					}
				}
				return v;
			}
		};
	
		category_spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_category.setAdapter(category_spinnerAdapter);
	
		
		sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Position 0, the prompt, changes nothing and keeps any earlier choice. For
				// example, position 3 selects category_list index 2, and the spinner text becomes
				// the chart's centre label.
				if (position > 0) {
					mSelectedCategoryPosition=position-1;
					mSelectedCategoryName=category_name_list.get(position);
					// Redraws the chart for whichever tab is already active, so changing category
					// keeps the current metric.
					if(mSelectedTabPosition == 0){
						prepareViewsData(category_list.get(mSelectedCategoryPosition).getCategory_id());
					}
					if(mSelectedTabPosition == 1){
						prepareReviewsData(category_list.get(mSelectedCategoryPosition).getCategory_id());
					}
					if(mSelectedTabPosition == 2){
						prepareEnquiryData(category_list.get(mSelectedCategoryPosition).getCategory_id());
					}
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		// The name starts as the prompt text and is replaced on every real selection.
		mSelectedCategoryName=category_name_list.get(0);
	}
	private void initializeViews() {
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);
		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		sp_category = (Spinner) findViewById(R.id.spinner_category);
		tab_views = (RelativeLayout) findViewById(R.id.views);
		tab_reviews = (RelativeLayout) findViewById(R.id.reviews);
		tab_enq = (RelativeLayout) findViewById(R.id.enquiries);
		
		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		tv_actionbar_title.setText(getResources().getString(R.string.actionbar_title_competitive_report));
		
		// Loaded once and reused by the spinner adapter, the tab labels and the chart values.
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		
		TextView tv_rev=(TextView)findViewById(R.id.textView_reviews);
		tv_rev.setTypeface(tf);
		TextView tv_view=(TextView)findViewById(R.id.textView_view);
		tv_view.setTypeface(tf);
		TextView tv_enq=(TextView)findViewById(R.id.textView_enquiry);
		tv_enq.setTypeface(tf);
		
		
		// All four clickable views are routed to onClick, which tells them apart by reference.
		left_view.setOnClickListener(this);
		tab_views.setOnClickListener(this);
		tab_reviews.setOnClickListener(this);
		tab_enq.setOnClickListener(this);

		mChart = (PieChart) findViewById(R.id.chart1);
		mChart.setHoleColorTransparent(true);
		mChart.setValueTypeface(tf);

		mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(),"fonts/Roboto-Thin.ttf"));
		// The hole radius is a percentage of the pie radius, leaving a ring for the slices and
		// space inside for the category name shown as centre text.
		mChart.setHoleRadius(60f);
		
		mChart.setDescription("");
		mChart.setDrawYValues(true);
		mChart.setDrawCenterText(true);

		mChart.setDrawHoleEnabled(true);
		
		mChart.setRotationAngle(0);
		mChart.setDrawXValues(false);
		
		// enable rotation of the chart by touch
		mChart.setRotationEnabled(true);
		mChart.setUsePercentValues(true);

		// The chart reports slice taps here, but both callbacks below do nothing.
		mChart.setOnChartValueSelectedListener(this);

		mChart.setValueTextColor(getResources().getColor(R.color.dark_grey));
	}

	/**
	 * Sizes the action bar, logo and tabs in pixels from the screen size instead of from layout
	 * values.
	 */
	private void setupViewDimension() {

		Point size = new Point();
		int Measuredwidth = 0;
		int Measuredheight = 0;

		WindowManager w = getWindowManager();
		// Display.getSize exists from API 13; older devices fall back to the deprecated getWidth
		// and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// Integer arithmetic truncates: on a screen 1280 pixels tall the logo is 11520 / 100 = 115
		// px and the action bar 15360 / 100 = 153 px.
		int logo_size = Measuredheight * 9 / 100;
		int action_bar_height = Measuredheight * 12 / 100;
		// Subtracts both side margins plus 2 px for the middle tab's 1 px left and right margins,
		// then splits by three. For example, width 720 with 16 px margins gives (720 - 32 - 2) / 3
		// = 228 px.
		int tab_width=(Measuredwidth-(2*((int)getResources().getDimension(R.dimen.activity_horizontal_margin)))-2)/3;
		int tab_height=(int)getResources().getDimension(R.dimen.btn_height);
		
		RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(
				Measuredwidth, action_bar_height);
		((RelativeLayout) findViewById(R.id.actionbar))
				.setLayoutParams(actionbar_parm);

		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(
				logo_size, logo_size);
		((ImageView) findViewById(R.id.imageView_logo))
				.setLayoutParams(logo_parm);

		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(
				Measuredwidth - logo_size - 45, action_bar_height);
		((RelativeLayout) findViewById(R.id.left_view))
				.setLayoutParams(left_parm);

		LinearLayout.LayoutParams tab_parm = new LinearLayout.LayoutParams(
				tab_width, tab_height);
		// The outer two tabs share one params object; the middle tab gets its own so that only it
		// carries the 1 px gaps.
		tab_views.setLayoutParams(tab_parm);
		tab_enq.setLayoutParams(tab_parm);
		
		LinearLayout.LayoutParams tab_parm2 = new LinearLayout.LayoutParams(
				tab_width, tab_height);
		tab_parm2.setMargins(1,0,1,0);
		tab_reviews.setLayoutParams(tab_parm2);
		
	}

	/**
	 * Builds one slice per report, in list order, from its share of the category's total views.
	 * Counts are strings parsed with Integer.valueOf, so a non-numeric count throws
	 * NumberFormatException.
	 */
	private void setDataViews(List<Report> reportData) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		int total_views=0;
		
		for (final Report report : reportData) {
			xVals.add(report.getBiz_title());
			total_views=total_views+Integer.valueOf(report.getViews());
		}
		
		// Entry index i pairs each slice with label i in xVals. For example, views 30, 10 and 60
		// give a total of 100 and slices of 30, 10 and 60; a total of zero leaves every slice at 0
		// rather than dividing by zero.
		int i=0;
		for (final Report report : reportData) {
			float percent=0;
			if(total_views>0){
				// The ratio is computed in double, narrowed to float, then scaled to a percentage.
				percent=(float)((double)Integer.valueOf(report.getViews())/(double)total_views)*100;
			}
			
			yVals1.add(new Entry(percent,i++));
		}

		PieDataSet set1;
		set1 = new PieDataSet(yVals1, "Business Views");


		set1.setSliceSpace(3f);
		// Several palettes are joined into one list, and slices take colours from it in order.
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
		for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
		for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
		for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
		for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		set1.setColors(colors);

		// create pie data object
		PieData data = new PieData(xVals, set1);

		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);
		mChart.invalidate();
	}
	
	/**
	 * Same construction as setDataViews, using each report's review count for the shares.
	 */
	private void setDataReviews(List<Report> reportData) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		int total_reviews=0;
		
		for (final Report report : reportData) {
			xVals.add(report.getBiz_title());
			total_reviews=total_reviews+Integer.valueOf(report.getReviews());
		}
		
		int i=0;
		for (final Report report : reportData) {
			float percent=0;
			if(total_reviews>0){
				percent=(float)((double)Integer.valueOf(report.getReviews())/(double)total_reviews)*100;
			}
			
			yVals1.add(new Entry(percent,i++));
		}

		PieDataSet set1;
		set1 = new PieDataSet(yVals1, "Business Reviews");


		set1.setSliceSpace(3f);
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
		for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
		for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
		for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
		for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		set1.setColors(colors);

		// create pie data object
		PieData data = new PieData(xVals, set1);

		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);
		mChart.invalidate();
	}
	
	/**
	 * Same construction as setDataViews, using each report's enquiry count for the shares.
	 */
	private void setDataEnq(List<Report> reportData) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		int total_enq=0;
		
		for (final Report report : reportData) {
			xVals.add(report.getBiz_title());
			total_enq=total_enq+Integer.valueOf(report.getEnqs());
		}
		
		int i=0;
		for (final Report report : reportData) {
			float percent=0;
			if(total_enq>0){
				percent=(float)((double)Integer.valueOf(report.getEnqs())/(double)total_enq)*100;
			}
			
			yVals1.add(new Entry(percent,i++));
		}

		PieDataSet set1;
		set1 = new PieDataSet(yVals1, "Business Enquiries");

		set1.setSliceSpace(3f);
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
		for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
		for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
		for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
		for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		set1.setColors(colors);

		// create pie data object
		PieData data = new PieData(xVals, set1);

		
		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);
		mChart.invalidate();
	}
	
	@Override
	public void onClick(View v) {
		if (v == left_view) {
			onBackPressed();
		}
		if (v == tab_views) {
			// A tab switches only after a category has been chosen; otherwise the spinner shakes,
			// a toast asks for a category, and the tab state stays as it was.
			if(mSelectedCategoryPosition>=0){
				tab_views.setBackgroundColor(getResources().getColor(R.color.base_color));
				tab_reviews.setBackgroundColor(getResources().getColor(R.color.grey));
				tab_enq.setBackgroundColor(getResources().getColor(R.color.grey));
				TextView tv_view=(TextView)findViewById(R.id.textView_view);
				tv_view.setTextColor(getResources().getColor(R.color.white));
				TextView tv_rev=(TextView)findViewById(R.id.textView_reviews);
				tv_rev.setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
				TextView tv_enq=(TextView)findViewById(R.id.textView_enquiry);
				tv_enq.setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
				
				// Stores the tab before drawing, so later spinner changes redraw this metric.
				mSelectedTabPosition=0;
				prepareViewsData(category_list.get(mSelectedCategoryPosition).getCategory_id());
			}else{
				Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				sp_category.startAnimation(shake);
				Toast.makeText(mContext, "Select Category First",
						Toast.LENGTH_SHORT).show();
			}
			
		}
		if (v == tab_reviews) {
			if(mSelectedCategoryPosition>=0){
				tab_reviews.setBackgroundColor(getResources().getColor(R.color.base_color));
				tab_views.setBackgroundColor(getResources().getColor(R.color.grey));
				tab_enq.setBackgroundColor(getResources().getColor(R.color.grey));
				
				TextView tv_view=(TextView)findViewById(R.id.textView_view);
				tv_view.setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
				TextView tv_rev=(TextView)findViewById(R.id.textView_reviews);
				tv_rev.setTextColor(getResources().getColor(R.color.white));
				TextView tv_enq=(TextView)findViewById(R.id.textView_enquiry);
				tv_enq.setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
				
				mSelectedTabPosition=1;
				prepareReviewsData(category_list.get(mSelectedCategoryPosition).getCategory_id());
			}else{
				Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				sp_category.startAnimation(shake);
				Toast.makeText(mContext, "Select Category First",
						Toast.LENGTH_SHORT).show();
			}
			
		}
		if (v == tab_enq) {
			if(mSelectedCategoryPosition>=0){
				tab_enq.setBackgroundColor(getResources().getColor(R.color.base_color));
				tab_reviews.setBackgroundColor(getResources().getColor(R.color.grey));
				tab_views.setBackgroundColor(getResources().getColor(R.color.grey));
				
				TextView tv_view=(TextView)findViewById(R.id.textView_view);
				tv_view.setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
				TextView tv_rev=(TextView)findViewById(R.id.textView_reviews);
				tv_rev.setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
				TextView tv_enq=(TextView)findViewById(R.id.textView_enquiry);
				tv_enq.setTextColor(getResources().getColor(R.color.white));
				
				mSelectedTabPosition=2;
				// The enquiries branch mirrors the other tabs: the active tab gets the base colour
				// and white text, and the others get grey with light grey text.
				prepareEnquiryData(category_list.get(mSelectedCategoryPosition).getCategory_id());
			}else{
				Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				sp_category.startAnimation(shake);
				Toast.makeText(mContext, "Select Category First",
						Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * The animation is set before the data. A category id missing from the map clears the chart
	 * instead of leaving the previous category's slices on screen.
	 */
	private void prepareEnquiryData(String category_id) {
		mChart.animateXY(1500, 1500);
		mChart.setCenterText(mSelectedCategoryName);
		if(hashMapEnqData.containsKey(category_id)){
			setDataEnq(hashMapEnqData.get(category_id));
		
			// The legend is configured only after data has been set, and only on the branch that
			// draws slices.
			Legend l = mChart.getLegend();
			l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(5f);
		}else{
			mChart.clear();
		}
		
	}

	private void prepareReviewsData(String category_id) {
		mChart.animateXY(1500, 1500);
		mChart.setCenterText(mSelectedCategoryName);
		// Views and reviews turn slice labels off again here; the enquiry path relies on the same
		// setting made in initializeViews.
		mChart.setDrawXValues(false);
		if(hashMapReviewsData.containsKey(category_id)){
			setDataReviews(hashMapReviewsData.get(category_id));
		
			Legend l = mChart.getLegend();
			l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(5f);
		}else{
			mChart.clear();
		}
	}
	
	private void prepareViewsData(String category_id) {
		mChart.animateXY(1500, 1500);
		mChart.setCenterText(mSelectedCategoryName);
		mChart.setDrawXValues(false);
		if(hashMapViewsData.containsKey(category_id)){
			setDataViews(hashMapViewsData.get(category_id));
		
			Legend l = mChart.getLegend();
			l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(5f);
		}else{
			mChart.clear();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes this screen and plays the custom exit transition instead of the default one.
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	
	/**
	 * The download chain's dialog is closed with its window; the last step's dismiss then does
	 * nothing.
	 */
	@Override
	protected void onDestroy() {
		if (pDialog != null)
			pDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Both chart selection callbacks are required by the listener interface and intentionally do
	 * nothing.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}

	/**
	 * First step of the download chain: it opens the progress dialog, fetches view counts and
	 * hands off to the reviews step.
	 */
	public class DownloadCompetitiveViewsAsyncTask extends AsyncTask<Void, Void, Void> {

		Activity mActivity;

		public DownloadCompetitiveViewsAsyncTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancellable by back press or outside touch, so the dialog stays up while the
			// chain runs.
			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Downloading Please Wait...");
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.d("tag", "test");

			// Runs off the UI thread; the request sends the device id and the id of the first
			// category in category_list, and the result is written to the database before the next
			// step starts.
			dataAallReport = TWFRestcallManager.getInstance().downloadCompetitiveReportViews(mContext,device_id,category_list.get(0).getCategory_id());

			db.insertAllCompetitveViews(dataAallReport);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread after the insert, so the next step starts only
			// once the views are stored.
			new DownloadCompetitiveReviewsAsyncTask(ActivityCompetitiveReport.this).execute();
		}
	}

	/**
	 * Second step; it opens no dialog of its own because the first step's dialog is still showing.
	 */
	public class DownloadCompetitiveReviewsAsyncTask extends AsyncTask<Void, Void, Void> {

		Activity mActivity;

		public DownloadCompetitiveReviewsAsyncTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.d("tag", "test");
			// Empties the previous step's list before the reference is pointed at this step's
			// download.
			if(dataAallReport.size()>0){
				dataAallReport.clear();
			}
			dataAallReport = TWFRestcallManager.getInstance().downloadCompetitiveReportReviews(mContext,device_id,category_list.get(0).getCategory_id());

			db.insertAllCompetitveReviews(dataAallReport);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			new DownloadCompetitiveEnqAsyncTask(ActivityCompetitiveReport.this).execute();
		}
	}

	/**
	 * Final step: it fetches enquiry counts, then rebuilds all three maps from the database and
	 * closes the dialog.
	 */
	public class DownloadCompetitiveEnqAsyncTask extends AsyncTask<Void, Void, Void> {

		Activity mActivity;

		public DownloadCompetitiveEnqAsyncTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.d("tag", "test");
			if(dataAallReport.size()>0){
				dataAallReport.clear();
			}
			dataAallReport = TWFRestcallManager.getInstance().downloadCompetitiveReportEnquiry(mContext,device_id,category_list.get(0).getCategory_id());

			db.insertAllCompetitveEnquiries(dataAallReport);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The maps are read only now, after all three inserts have finished, so each tab sees
			// the freshly stored data.
			hashMapViewsData=db.getAllCompetitiveViews();
			hashMapReviewsData=db.getAllCompetitiveReviews();
			hashMapEnqData=db.getAllCompetitiveEnquiries();
			// The dialog from the first step is dismissed here, once all three maps are ready
			// (or already in onDestroy).
			pDialog.dismiss();
			pDialog = null;
			
		}
	}
}
