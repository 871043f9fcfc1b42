/*
 * Shows the current member's business enquiries in a list, below an action bar sized from the
 * screen height. Offline, it fills the list from the enquiries cached in the database. Online,
 * DownloadMyEnquiryAsyncTask fetches them for the stored device and member ids, writes them to the
 * database, and fills the list on the main thread. The dataEnquiry field is shared by both paths
 * and is replaced with each new result.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.adapter.BusinessEnquiryAdapter;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.ConnectionDetector;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Enquiry;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityEnquiries extends Activity implements View.OnClickListener{
	
	TextView tv_actionbar_title;
	RelativeLayout actionbar,left_view;
	ImageView iv_back;
	ImageView iv_logo;
	ListView lv_data;
	
	BusinessEnquiryAdapter adapter;
	
	Typeface tf;
	
	Context mContext;
	ProgressDialog pDialog;
	
	/**
	 * Replaced with the database or server result rather than appended to. An empty result leaves
	 * the list without an adapter.
	 */
	List<Enquiry> dataEnquiry = new ArrayList<Enquiry>();
	TWFDatabaseHandler db;
	
	String device_id = "";
	String member_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_common_listview);
		
		mContext = this;
		
		device_id = TWFUtils.getDeviceId(mContext);
		// Both the database handle and the member id must be set before the task starts, because
		// doInBackground reads them.
		db = TWFDatabaseHandler.getInstance(getApplicationContext());
		member_id = TWFUtils.getMemberIdPreferences(mContext);
		
		initializeViews();
		setupViewDimension();
		
		// Offline, the cached enquiries are loaded into dataEnquiry and shown as the download shows
		// them.
		ConnectionDetector cd = new ConnectionDetector(mContext);
		if (!cd.isConnected()) {
			dataEnquiry = db.getAllEnquiries();
			if(dataEnquiry.size() > 0){
				adapter = new BusinessEnquiryAdapter(mContext, R.layout.listbar_enquiry, dataEnquiry);
				lv_data.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}else{
			new DownloadMyEnquiryAsyncTask(this).execute();
		}
	}
	
	private void initializeViews() {
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);
		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		lv_data = (ListView)findViewById(R.id.listView_data);
		
		tv_actionbar_title.setText(getResources().getString(R.string.actionbar_title_business_Enquiry));
		tf=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		
		left_view.setOnClickListener(this);
	}
	
	private void setupViewDimension() {
		Point size = new Point();
		WindowManager w = getWindowManager();
		int Measuredwidth = 0;
		int Measuredheight = 0;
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
		
		// For a screen 1000 high, the logo is 90 square and the action bar is 120 high.
		int logo_size = (Measuredheight * 9)/100;
		int action_bar_height = (Measuredheight * 12)/100;
		
		RelativeLayout.LayoutParams actionbar_parm= new RelativeLayout.LayoutParams(Measuredwidth,action_bar_height);
		((RelativeLayout)findViewById(R.id.actionbar)).setLayoutParams(actionbar_parm);
		
		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(logo_size,logo_size);
		((ImageView)findViewById(R.id.imageView_logo)).setLayoutParams(logo_parm);
		
		// The left area spans the screen width minus the logo and a fixed 45 px, so on a 720-wide
		// screen with a 90 logo it is 585 wide.
		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(Measuredwidth - logo_size - 45,action_bar_height);
		((RelativeLayout)findViewById(R.id.left_view)).setLayoutParams(left_parm);
	}
	
	@Override
	public void onClick(View v) {
		if(v == left_view){
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		// finish is also called after the default back handling, and then the closing animation is
		// applied.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
	
	/**
	 * onPreExecute shows a blocking progress dialog. doInBackground downloads the enquiries and
	 * stores them in the database off the main thread. onPostExecute binds the list and dismisses
	 * the dialog, so the dialog must exist before onPostExecute runs.
	 */
	public class DownloadMyEnquiryAsyncTask extends AsyncTask<Void, Void, Void> {
		Activity mActivity;
		
		public DownloadMyEnquiryAsyncTask(Activity activity) {
			this.mActivity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("tag", "test");
			dataEnquiry = TWFRestcallManager.getInstance().downloadEnquiryByMemberId(mActivity,device_id,member_id);
			// Writing to the database is what lets the offline branch of onCreate show these
			// enquiries later.
			db.insertOrUpdateAllEnquiry(dataEnquiry);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dataEnquiry.size() > 0){
				adapter = new BusinessEnquiryAdapter(mContext, R.layout.listbar_enquiry, dataEnquiry);
				lv_data.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			pDialog.dismiss();
			// Set to null so a finished task holds no reference to the dismissed dialog.
			pDialog = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Downloading Please Wait...");
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}
	}	
}
