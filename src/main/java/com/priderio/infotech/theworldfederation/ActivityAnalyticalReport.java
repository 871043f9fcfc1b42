/*
 * Shows one year's analytical chart list, which is always read from the local database, with an
 * online refresh step in between. onCreate finds the views, sizes the action bar from the screen,
 * fills the year spinner and loads the current year. Each later spinner pick of a different year
 * calls loadReport again. loadReport records the year, then either reads the database at once or
 * runs DownloadAnalyticalReportAsyncTask, which stores the server rows off the main thread and
 * reads the database back in onPostExecute. Both paths end in showReport, which refills the one
 * list instance that ChartDataAdapter was given.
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
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.adapter.ChartDataAdapter;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.ConnectionDetector;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Report;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Shows, for the year picked in the spinner, a bar chart per own business of its views and reviews
 * in each month. The data comes from the local database, refreshed from the server when a
 * connection exists.
 */
@SuppressLint("NewApi")
public class ActivityAnalyticalReport extends Activity implements View.OnClickListener {

	Context mContext;
	RelativeLayout actionbar, left_view;
	ImageView iv_back, iv_logo;
	TextView tv_actionbar_title, tv_no_data;
	ListView lv_data;
	Typeface tf;

	Spinner sp_year;
	ArrayAdapter<String> year_spinnerAdapter;
	/**
	 * Filled once by prepareSpinnerData; index 0 is the current year, which onCreate loads first.
	 */
	List<String> year_list = new ArrayList<String>();

	ChartDataAdapter cda;
	// One list of monthly rows per business.
	List<List<Report>> dataReport = new ArrayList<List<Report>>();

	ProgressDialog pDialog;
	/**
	 * device_id and member_id are read from preferences once in onCreate and sent with each
	 * download; mSelectedYear is the year last passed to loadReport.
	 */
	String device_id = "", member_id = "", mSelectedYear = "";

	TWFDatabaseHandler db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_analytical_report);
		mContext = this;
		device_id = TWFUtils.getDeviceId(mContext);
		db = TWFDatabaseHandler.getInstance(getApplicationContext());
		member_id = TWFUtils.getMemberIdPreferences(mContext);
		// initializeViews must run before prepareSpinnerData and loadReport, because it sets
		// sp_year, the typeface the spinner rows use, and the adapter that showReport notifies.
		initializeViews();
		setupViewDimension();

		prepareSpinnerData();// Year
		loadReport(year_list.get(0));
	}

	// Year: this year first, then the four before it.
	private void prepareSpinnerData() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 5; i++) {
			year_list.add(String.valueOf(year - i));
		}

		year_spinnerAdapter = new ArrayAdapter<String>(mContext,R.layout.my_spinner_textview,year_list) {
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(tf);
				((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(tf);
				((TextView) v).setTextColor(getResources().getColor(R.color.base_color));
				return v;
			}
		};

		year_spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_textview);
		sp_year.setAdapter(year_spinnerAdapter);

		sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The spinner also reports its first selection, which onCreate has loaded already.
				if (!year_list.get(position).equals(mSelectedYear)) {
					loadReport(year_list.get(position));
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
		sp_year = (Spinner) findViewById(R.id.spinner_year);
		lv_data = (ListView) findViewById(R.id.listView_data);
		tv_no_data = (TextView) findViewById(R.id.textView_no_data);

		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		tv_actionbar_title.setText(getResources().getString(R.string.actionbar_title_analytical_report));

		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		tv_no_data.setTypeface(tf);

		// A year with no rows shows the empty list's message.
		lv_data.setEmptyView(tv_no_data);
		cda = new ChartDataAdapter(mContext, R.layout.listbar_chart, dataReport);
		lv_data.setAdapter(cda);

		left_view.setOnClickListener(this);
	}

	private void setupViewDimension() {
		Point size = new Point();
		int Measuredwidth = 0;
		int Measuredheight = 0;

		WindowManager w = getWindowManager();
		// getSize exists from API 13 on; older devices fall back to the display's own width and
		// height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// These are integer percentages of the screen height, multiplied before dividing: a 1920
		// px high screen gives a 172 px logo and a 230 px action bar.
		int logo_size = Measuredheight * 9 / 100;
		int action_bar_height = Measuredheight * 12 / 100;

		RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(
				Measuredwidth, action_bar_height);
		((RelativeLayout) findViewById(R.id.actionbar))
				.setLayoutParams(actionbar_parm);

		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(
				logo_size, logo_size);
		((ImageView) findViewById(R.id.imageView_logo))
				.setLayoutParams(logo_parm);

		// The left area takes the full width less the logo and 45 px; on a 1080 px wide screen
		// with a 172 px logo that is 863 px.
		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(
				Measuredwidth - logo_size - 45, action_bar_height);
		((RelativeLayout) findViewById(R.id.left_view))
				.setLayoutParams(left_parm);
	}

	/**
	 * Online, the year is downloaded and stored first. Offline, the database answers alone. Either
	 * way the list shows what the database holds for that year.
	 */
	private void loadReport(String year) {
		// Set before loading, so the spinner callback that follows for this same year is skipped.
		mSelectedYear = year;
		ConnectionDetector cd = new ConnectionDetector(mContext);
		// Offline, the database is read on the main thread and its rows are shown at once.
		if (!cd.isConnected()) {
			showReport(db.getAllAnalyticalReportByYear(year));
		} else {
			new DownloadAnalyticalReportAsyncTask(ActivityAnalyticalReport.this, year).execute();
		}
	}

	private void showReport(HashMap<String, List<Report>> reportMap) {
		// Refills the list in place rather than replacing it, because the adapter holds this same
		// instance; a new list would leave the charts showing the old rows. HashMap values have no
		// defined order, so the business rows may appear in any order.
		dataReport.clear();
		dataReport.addAll(reportMap.values());
		cda.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == left_view) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	/**
	 * Downloads one year's monthly figures, stores them, then shows that year from the database.
	 */
	public class DownloadAnalyticalReportAsyncTask extends AsyncTask<Void, Void, Void> {

		Activity mActivity;
		String year;

		public DownloadAnalyticalReportAsyncTask(Activity activity, String year) {
			mActivity = activity;
			this.year = year;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so the user waits for the download; the outer
			// pDialog field holds it until onPostExecute dismisses it.
			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Downloading Please Wait...");
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; the rows are stored here before onPostExecute reads the
			// year back from the database.
			List<Report> dataAnalytical = TWFRestcallManager.getInstance().downloadAnalyticalReport(mContext, device_id, member_id, year);
			db.insertOrUpdateAllAnalyticalReport(dataAnalytical);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Reads on the main thread after the insert has finished, then closes the dialog and
			// clears the field.
			showReport(db.getAllAnalyticalReportByYear(year));
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
