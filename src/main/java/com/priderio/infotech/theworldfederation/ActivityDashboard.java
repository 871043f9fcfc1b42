/*
 * Runs the home screen: it lays out a grid of tiles sized from the screen height, opens a screen
 * for each tiled option, and on launch may pull the reference data from the server. onCreate first
 * calls checkForPeriodicUpdate, which can clear the stored download flags. It then reads those
 * flags to decide whether to start a chain of downloads. Each download goes through
 * DownloadService, and onReceiveResult starts the next request when one finishes, so the URL
 * fields set in onCreate must be filled before the chain runs. When the last request finishes, the
 * flags and a timestamp are saved so later launches skip the download until it is due again.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.ConnectionDetector;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.restcallmanager.DownloadResultReceiver;
import com.priderio.infotech.theworldfederation.restcallmanager.DownloadService;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class ActivityDashboard extends Activity implements View.OnClickListener, DownloadResultReceiver.Receiver {

	/**
	 * Clickable tiles of the dashboard grid, all routed to onClick and sized in
	 * setupViewDimension.
	 */
	RelativeLayout view_search, view_business_list, view_extras, view_add_business, view_sponsor_pkg, view_manage_profile,
	view_reviews;

	Context mContext;
	ImageView iv_logo,iv_logout;
	
	ProgressBar myProgress;

	/**
	 * True once a full download chain has finished. Cleared by checkForPeriodicUpdate when the
	 * data is old enough, and by logout.
	 */
	boolean download_flag = false;
	/**
	 * True once a chain has finished, in which case a new chain starts at the business request and
	 * skips category, country, state and city.
	 */
	boolean default_download_flag = false;
	
	/**
	 * Filled in onCreate only when a download is started, and read later by onReceiveResult to
	 * chain the requests.
	 */
	String base_url = "";
	String category_url = "";
	String country_url = "";
	String state_url = "";
	String city_url = "";
	String business_url = "";
	String tag_url = "";
	String device_id = "";
	
	/**
	 * Replaced on every downloadDataInBackground call, so it always refers to the receiver of the
	 * latest request.
	 */
	private DownloadResultReceiver mReceiver;
	/**
	 * Set by the first back press and reset 2000 ms later, so only a second press within that
	 * window leaves the screen.
	 */
	boolean doubleBackToExitPressedOnce = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_dashboard);
		
		mContext = this;
		device_id = TWFUtils.getDeviceId(mContext);
		
		// Runs before the flags are read so that data found to be stale already triggers a fresh
		// download on this launch.
		checkForPeriodicUpdate();
		
		download_flag = TWFUtils.getDownloadPreferences(mContext);
		default_download_flag = TWFUtils.getDefaultDownloadPreferences(mContext);
		
		initializeViews();
		setupViewDimension();
		handlePushNotification();
		
		// Only attempts a download when no finished download is recorded. Offline, it shows a
		// dialog and downloads nothing until a later launch.
		if(!download_flag){
			//Check internet connection
			ConnectionDetector cd = new ConnectionDetector(mContext);
			if (!cd.isConnected()) {
				String msg = "You have no internet connection.\nTry to connect.";
				cd.buildDialog(msg).show();
			} else {
				base_url = getResources().getString(R.string.base_url);
				category_url = base_url + getResources().getString(R.string.category_url) + device_id;
				country_url = base_url + getResources().getString(R.string.country_url) + device_id;
				state_url = base_url + getResources().getString(R.string.state_url) + device_id;
				city_url = base_url + getResources().getString(R.string.city_url) + device_id;
				business_url = base_url + getResources().getString(R.string.all_business_url) + device_id;
				tag_url = base_url + getResources().getString(R.string.tag_url) + device_id;
				
				// Request ids mark the steps: 101 category, 102 country, 103 state, 104 city, 105
				// business, 106 tags. Starting at 105 runs only business and tags.
				if(!default_download_flag){
					downloadDataInBackground("101",category_url);
				}else{
					downloadDataInBackground("105",business_url);
				}
			}
		}
	}
	
	/**
	 * Compares the stored last-download time with now and clears both download flags once 72 or
	 * more whole hours have passed. For example, a gap of 259,200,000 ms gives 259,200 s, 4,320
	 * min and 72 h, so an update is required. If the stored text does not parse in the yyyy-MM-dd
	 * HH:mm:ss form, the exception is logged and the flags are left as they were.
	 */
	private void checkForPeriodicUpdate(){
		boolean updatedRequire = false;
		
		String previousTime = TWFUtils.getLastDownloadPreferences(mContext);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date oldDate = dateFormat.parse(previousTime);
			Date currentDate = new Date();
		
			long diff = currentDate.getTime() - oldDate.getTime();
			long seconds = diff / 1000;
			long minutes = seconds / 60;
			long hours = minutes / 60;
			
			if(hours >= 72){
				updatedRequire = true;
			}
			
			if(updatedRequire){
				TWFUtils.setDownloadPreferences(mContext, false);
				TWFUtils.setDefaultDownloadPreferences(mContext, false);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Looks up the tiles, the logout icon and the progress bar, and makes this activity their
	 * click listener. It must run before setupViewDimension, which sets layout params on these
	 * same fields.
	 */
	private void initializeViews() {
	
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		iv_logout = (ImageView) findViewById(R.id.imageView_logout);
		
		view_search = (RelativeLayout) findViewById(R.id.search_view);
		view_business_list = (RelativeLayout) findViewById(R.id.business_list_view);
		view_extras = (RelativeLayout) findViewById(R.id.extra_view);
		view_add_business = (RelativeLayout) findViewById(R.id.add_business_view);
		view_sponsor_pkg = (RelativeLayout) findViewById(R.id.sponsor_package_view);
		view_manage_profile = (RelativeLayout) findViewById(R.id.manage_profile_view);
		view_reviews = (RelativeLayout) findViewById(R.id.reviews_view);
		
		myProgress = (ProgressBar)findViewById(R.id.progressBar_progress);
		
		view_search.setOnClickListener(this);
		view_business_list.setOnClickListener(this);
		view_extras.setOnClickListener(this);
		view_add_business.setOnClickListener(this);
		view_sponsor_pkg.setOnClickListener(this);
		view_manage_profile.setOnClickListener(this);
		view_reviews.setOnClickListener(this);
		iv_logout.setOnClickListener(this);
	}

	/**
	 * Sizes every tile as a percentage of the screen height, and makes each tile half the screen
	 * width minus three paddings. For a 720x1000 screen, the padding is 10, the logo row is 120
	 * high, the search tile is 280 high and the tile width is (720 - 30) / 2 = 345. Integer
	 * division truncates each value.
	 */
	private void setupViewDimension() {
		Point size = new Point();
		WindowManager w = getWindowManager();
		int Measuredwidth = 0;
		int Measuredheight = 0;
		// Display.getSize is only available from API 13, so older devices fall back to the
		// deprecated getWidth and getHeight.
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
		
		int BALANCE_PADDING = (Measuredheight * 1)/100;
		int logo_view_height = (Measuredheight * 12)/100;
		int search_height = (Measuredheight * 28)/100;
		int bus_list_height = (Measuredheight * 20)/100;
		int adv_pkg_height = (Measuredheight * 35)/100;
		int add_business_height = (Measuredheight * 23)/100;
		int sponsor_pkg_height = (Measuredheight * 25)/100;
		int manage_profile_height = (Measuredheight * 20)/100;
		int reviews_height = (Measuredheight * 14)/100;
		
		int view_width = (Measuredwidth - (BALANCE_PADDING * 3))/2;
		
		RelativeLayout.LayoutParams logo_view_parm = new RelativeLayout.LayoutParams(Measuredwidth,logo_view_height);
		logo_view_parm.setMargins(BALANCE_PADDING,BALANCE_PADDING,BALANCE_PADDING,0);
		((LinearLayout)findViewById(R.id.linearLayout1)).setLayoutParams(logo_view_parm);
		
		LinearLayout.LayoutParams search_view_parm = new LinearLayout.LayoutParams(view_width, search_height);
		search_view_parm.setMargins(BALANCE_PADDING,BALANCE_PADDING,BALANCE_PADDING,BALANCE_PADDING);
		view_search.setLayoutParams(search_view_parm);
		
		LinearLayout.LayoutParams list_view_parm = new LinearLayout.LayoutParams(view_width, bus_list_height);
		list_view_parm.setMargins(BALANCE_PADDING,0,BALANCE_PADDING,BALANCE_PADDING);
		view_business_list.setLayoutParams(list_view_parm);
		
		LinearLayout.LayoutParams adv_view_parm = new LinearLayout.LayoutParams(view_width, adv_pkg_height);
		adv_view_parm.setMargins(BALANCE_PADDING,0,BALANCE_PADDING,BALANCE_PADDING);
		view_extras.setLayoutParams(adv_view_parm);
		
		LinearLayout.LayoutParams add_bus_view_parm = new LinearLayout.LayoutParams(view_width, add_business_height);
		// The right-hand column tiles use a zero left margin, so the gap between the two columns
		// comes only from the left tiles' right margin.
		add_bus_view_parm.setMargins(0,BALANCE_PADDING,BALANCE_PADDING,BALANCE_PADDING);
		view_add_business.setLayoutParams(add_bus_view_parm);
		
		LinearLayout.LayoutParams sponsor_view_parm = new LinearLayout.LayoutParams(view_width, sponsor_pkg_height);
		sponsor_view_parm.setMargins(0,0,BALANCE_PADDING,BALANCE_PADDING);
		view_sponsor_pkg.setLayoutParams(sponsor_view_parm);
		
		LinearLayout.LayoutParams manage_profile_view_parm = new LinearLayout.LayoutParams(view_width, manage_profile_height);
		manage_profile_view_parm.setMargins(0,0,BALANCE_PADDING,BALANCE_PADDING);
		view_manage_profile.setLayoutParams(manage_profile_view_parm);
		
		LinearLayout.LayoutParams reviews_view_parm = new LinearLayout.LayoutParams(view_width, reviews_height);
		reviews_view_parm.setMargins(0,0,BALANCE_PADDING,BALANCE_PADDING);
		view_reviews.setLayoutParams(reviews_view_parm);
	}
	
	/**
	 * Starts DownloadService with the URL, a receiver bound to a main-thread Handler, and the
	 * request id. The service is expected to report back through onReceiveResult with that same
	 * requestId in its result bundle.
	 */
	public void downloadDataInBackground(String requestId, String url){
		mReceiver = new DownloadResultReceiver(new Handler());
		mReceiver.setReceiver(this);
		
		Intent intent = new Intent(Intent.ACTION_SYNC, null, this, DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("receiver", mReceiver);
		intent.putExtra("requestId", requestId);
		startService(intent);
	}
	
	/**
	 * Shows a non-cancelable confirm dialog. Yes clears all stored login fields and the download
	 * flag, then opens the login screen after 300 ms and finishes this activity. No only closes
	 * the dialog.
	 */
	private void doLogout(){
		final Dialog dialog = new Dialog(mContext, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_logout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tv_msg = (TextView)dialog.findViewById(R.id.textView_title);
		Typeface tf=Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Thin.ttf");
		tv_msg.setTypeface(tf);
		
		Button bt_yes = (Button)dialog.findViewById(R.id.button_yes);
		bt_yes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TWFUtils.setLoginPreferences(mContext, false, "", "","", "", "","","", "","","",
						"","","","");
				// Clearing the download flag makes the next dashboard launch download the
				// reference data again.
				TWFUtils.setDownloadPreferences(mContext, false);
				dialog.cancel();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(mContext,ActivityLogin.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
						finish();
					}
				}, 300);
			}
		});
		Button bt_no = (Button)dialog.findViewById(R.id.button_no);
		bt_no.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
	        super.onBackPressed();
	        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	    }else{
	    	doubleBackToExitPressedOnce = true;
		    Toast.makeText(this, "Double tap to exit", Toast.LENGTH_SHORT).show();

		    new Handler().postDelayed(new Runnable() {
		        @Override
		        public void run() {
		           doubleBackToExitPressedOnce = false;
		        }
		    }, 2000);
	    }
    
	}
	
	@Override
	public void onClick(View v) {
		// The checks are independent ifs, but only one can match because v is a single view.
		if(v == view_search){
			Intent intent = new Intent(getBaseContext(), ActivitySearch.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == view_add_business){
			Intent intent = new Intent(getBaseContext(), ActivityAddEditBusiness.class);
			intent.putExtra("isEditable", false);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == view_business_list){
			Intent intent = new Intent(getBaseContext(), ActivityBusinessListing.class);
			// The listing screen receives come_from 1 here and 3 from gotoSponsorPkg.
			intent.putExtra("come_from", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == view_sponsor_pkg){
			gotoSponsorPkg();
		}
		if(v == view_manage_profile){
			Intent intent = new Intent(getBaseContext(), ActivityManageProfile.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == view_reviews){
			Intent intent = new Intent(getBaseContext(), ActivityReviews.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == view_extras){
			Intent intent = new Intent(getBaseContext(), ActivityExtras.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == iv_logout){
			doLogout();
		}
	}
	
	/**
	 * Loads the stored member's businesses through the database handler, then checks the shared
	 * M_BUSINESS_Map. With at least one entry it opens the business listing after 300 ms.
	 * Otherwise it shows a toast and stays on this screen.
	 */
	private void gotoSponsorPkg(){
		TWFDatabaseHandler db = TWFDatabaseHandler.getInstance(getApplicationContext());
		String member_id = TWFUtils.getMemberIdPreferences(mContext);
		db.getAllBusinessByMemberId(member_id);
		if(TWFGlobalVariable.M_BUSINESS_Map.size() > 0){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(mContext,ActivityBusinessListing.class);
					intent.putExtra("come_from", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				}
			}, 300);
		}else{
			Toast.makeText(mContext, "You have No business", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
		case DownloadService.STATUS_RUNNING:
			// download running
			myProgress.setVisibility(View.VISIBLE);
		    break;
		case DownloadService.STATUS_FINISHED:
			// download finished, chain the next request
		    if(resultData != null){
		    	// Each id matches at most one branch, so one finished result starts at most one
		    	// new request.
		    	if(resultData.getString("requestId").equalsIgnoreCase("101")){
		    		Log.d("Attention : << ========================= >>", "Started Country Download");
		    		downloadDataInBackground("102", country_url);
		    	}
		    	if(resultData.getString("requestId").equalsIgnoreCase("102")){
		    		Log.d("Attention : << ========================= >>", "Started State Download");
		    		downloadDataInBackground("103", state_url);
		    	}
		    	if(resultData.getString("requestId").equalsIgnoreCase("103")){
		    		Log.d("Attention : << ========================= >>", "Started City Download");
		    		downloadDataInBackground("104", city_url);
		    	}
		    	if(resultData.getString("requestId").equalsIgnoreCase("104")){
		    		Log.d("Attention : << ========================= >>", "Started Business Download");
					downloadDataInBackground("105", business_url);
		    	}
		    	if(resultData.getString("requestId").equalsIgnoreCase("105")){
		    		Log.d("Attention : << ========================= >>", "Started Tag Download");
					downloadDataInBackground("106", tag_url);
		    	}
		    	if(resultData.getString("requestId").equalsIgnoreCase("106")){
		    		setProgressBarIndeterminateVisibility(false);
		    		TWFUtils.setDownloadPreferences(mContext, true);
		    		TWFUtils.setDefaultDownloadPreferences(mContext, true);
		    		myProgress.setVisibility(View.GONE);
					Log.d("Attention : << ========================= >>", "Stop Tag Download");
					// The timestamp is stored in the same yyyy-MM-dd HH:mm:ss form that
					// checkForPeriodicUpdate parses.
					CharSequence s  = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
					TWFUtils.setLastDownloadPreferences(mContext, ""+s);
		    	}
		    }
		    break;
		case DownloadService.STATUS_ERROR:
		    // Handle the error;
		    myProgress.setVisibility(View.GONE);
		    String error = resultData.getString(Intent.EXTRA_TEXT);
		    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		    break;
		}
	}
	
	/**
	 * Shows the stored notification message in a dialog when it is not blank. Pressing OK clears
	 * the stored message, so it is not shown again on the next launch.
	 */
	private void handlePushNotification(){
		String noti = TWFUtils.getNotificationMessage(mContext);
		if(!noti.trim().equalsIgnoreCase("") && !noti.trim().equalsIgnoreCase(null)){
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_push_notification);
			Button ok = (Button) dialog.findViewById(R.id.button_ok);
			TextView tv = (TextView) dialog.findViewById(R.id.textView_text);
			tv.setText(""+noti);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TWFUtils.setNotificationMessage(mContext,"","");
					dialog.cancel();
				}
			});

			dialog.show();
		}
	}
}
