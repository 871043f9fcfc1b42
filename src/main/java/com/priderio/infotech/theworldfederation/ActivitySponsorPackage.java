/*
 * Shows the list of sponsor packages and opens the detail screen for the tapped one. onCreate
 * checks connectivity: offline it reads the packages stored in the local database, and online it
 * runs DownloadMySponsorPackageAsyncTask, which fetches the list from the server, saves it to the
 * database and then binds it on the main thread. Either way prepareResources publishes the list to
 * TWFGlobalVariable.M_SPONSOR_LIST, which the detail screen indexes by the tapped row. That
 * assignment therefore has to happen before any row can be opened. The int extra "position"
 * received here is passed to the adapter and forwarded unchanged to the detail screen.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.adapter.SponsorePackageAdapter;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.ConnectionDetector;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.SponsorPackage;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivitySponsorPackage extends Activity implements View.OnClickListener {

	Context mContext;
	TextView tv_actionbar_title;
	ProgressDialog pDialog;
	RelativeLayout actionbar, left_view;
	ImageView iv_logo, iv_back;
	ListView lv_data;
	TWFDatabaseHandler db;
	/**
	 * Replaced wholesale by the database read or the download; prepareResources shares this same
	 * list object globally.
	 */
	List<SponsorPackage> dataPackage = new ArrayList<SponsorPackage>();
	SponsorePackageAdapter adapter;
	String device_id = "", member_id = "";
	/**
	 * Taken from the "position" extra, default 0; it is handed to the adapter and passed on to
	 * package details.
	 */
	int mCurrnetBusinessPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_common_listview);
		mContext = this;
		// The device id is sent with the download request.
		device_id = TWFUtils.getDeviceId(mContext);
		db = TWFDatabaseHandler.getInstance(getApplicationContext());
		member_id = TWFUtils.getMemberIdPreferences(mContext);
		mCurrnetBusinessPosition = getIntent().getIntExtra("position", 0); 
		initializeViews();
		setupViewDimension();
		// download package list from server
		ConnectionDetector cd = new ConnectionDetector(mContext);
		// The offline path binds at once from the last saved copy, with no progress dialog.
		if (!cd.isConnected()) {
			// have no internet connection so get data from database
			dataPackage = db.getAllPackages();
			prepareResources();
		} else {
			// The online path shows a blocking dialog, downloads and saves, then binds.
			new DownloadMySponsorPackageAsyncTask(this).execute();
		}
	}

	public class DownloadMySponsorPackageAsyncTask extends
			AsyncTask<Void, Void, Void> {
		Activity mActivity;

		public DownloadMySponsorPackageAsyncTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the main thread. It overwrites the outer dataPackage, which onPostExecute
			// then reads on the main thread, and saves the fresh list so the offline path can show
			// it later.
			dataPackage = TWFRestcallManager.getInstance()
					.downloadAllPackages(mContext, device_id);
			db.insertOrUpdateAllPackages(dataPackage);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Binding happens before the dialog is closed, so the list is already filled once the
			// screen becomes usable.
			prepareResources();
			pDialog.dismiss();
			pDialog = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Downloading Please Wait...");
			// Neither back nor outside taps dismiss the dialog, so the user waits for the download
			// to finish.
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

	}

	private void prepareResources() {
		// Shared before the adapter is built so a row tap can find its package by index.
		TWFGlobalVariable.M_SPONSOR_LIST = dataPackage;
		// An empty list leaves the ListView without an adapter; the click listener below is still
		// attached.
		if (dataPackage.size() > 0) {
			adapter = new SponsorePackageAdapter(mContext,
					R.layout.listbar_sponsor_package, dataPackage,mCurrnetBusinessPosition);
			lv_data.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// open package details
				Intent intent = new Intent(getBaseContext(),
						ActivitySponsorPackageDetails.class);
				// The row position is the index into M_SPONSOR_LIST that the detail screen reads.
				intent.putExtra("mCurrentPacakgePosition", position);
				intent.putExtra("position", getIntent().getIntExtra("position", 0));
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in_reverse,
						R.anim.anim_out_reverse);
			}
		});
	}

	private void initializeViews() {
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);
		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		lv_data = (ListView) findViewById(R.id.listView_data);
		tv_actionbar_title.setText(getResources().getString(
				R.string.actionbar_title_sponsor_package));
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		left_view.setOnClickListener(this);

	}

	private void setupViewDimension() {
		Point size = new Point();
		WindowManager w = getWindowManager();
		int Measuredheight, Measuredwidth;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// Sizes are shares of screen height: on 1080x1920 the logo is a 172 px square (9%) and the
		// action bar is 230 px tall (12%).
		int logo_size = (9 * Measuredheight) / 100;
		int action_bar_height = (12 * Measuredheight) / 100;
		// set actionbar height
		RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(
				Measuredwidth, action_bar_height);
		((RelativeLayout) findViewById(R.id.actionbar))
				.setLayoutParams(actionbar_parm);

		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(
				logo_size, logo_size);
		((ImageView) findViewById(R.id.imageView_logo))
				.setLayoutParams(logo_parm);

		// The left area takes the remaining width minus a fixed 45 px, which is 1080 - 172 - 45 =
		// 863 px in that example.
		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(
				Measuredwidth - logo_size - 45, action_bar_height);
		((RelativeLayout) findViewById(R.id.left_view))
				.setLayoutParams(left_parm);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	@Override
	public void onClick(View v) {
		// The left area of the action bar acts as the back control.
		if (v == left_view) { 
			onBackPressed();
		}
	}
}
