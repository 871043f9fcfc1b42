/*
 * Shows a full-screen menu whose header and logo are sized from the display height, then sends
 * each tap to another screen. onCreate sets the content view before initializeViews looks up the
 * views, and setupViewDimension runs after it so those views exist. onClick compares the tapped
 * view with the stored fields. Three buttons open the enquiries, analytical report and competitive
 * report screens. The update button asks for confirmation, resets the download preferences and
 * returns to the dashboard, and the left header area goes back.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;

@SuppressLint("NewApi") public class ActivityExtras extends Activity implements View.OnClickListener{

	RelativeLayout actionbar, left_view;
	ImageView iv_logo, iv_back;
	TextView tv_actionbar_title;
	Button bt_enquiries, bt_analytics, bt_competive, bt_update_all;
	Context mContext;
	Typeface tf;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_extras);
        mContext = this;
        
        initializeViews();
        setupViewDimension();
	}
	
	private void initializeViews(){
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);
		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		bt_enquiries = (Button) findViewById(R.id.button_enquiry);
		bt_analytics = (Button) findViewById(R.id.button_analytics);
		bt_competive = (Button) findViewById(R.id.button_compitive);
		bt_update_all = (Button) findViewById(R.id.button_download);
		
		tv_actionbar_title.setText(getResources().getString(R.string.actionbar_title_extras));
		
		// One typeface, loaded from the app's assets, is shared by the title and all four buttons.
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		bt_enquiries.setTypeface(tf);
		bt_analytics.setTypeface(tf);
		bt_competive.setTypeface(tf);
		bt_update_all.setTypeface(tf);
		
		bt_enquiries.setOnClickListener(this);
		bt_analytics.setOnClickListener(this);
		bt_competive.setOnClickListener(this);
		// The left header area acts as the back control, so it needs a click listener like the
		// buttons.
		left_view.setOnClickListener(this);
		bt_update_all.setOnClickListener(this);
	}
	
	private void setupViewDimension(){
		int Measuredwidth = 0;
	    int Measuredheight = 0;
	    Point size = new Point();
	    WindowManager w = getWindowManager();
	    
	    // getSize exists from API 13 on, and older devices fall back to the getWidth/getHeight
	    // calls; both paths give the display size in pixels.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
	    w.getDefaultDisplay().getSize(size);
	        Measuredwidth = size.x;
	        Measuredheight = size.y;
	    }
	    else{
	        Display d = w.getDefaultDisplay();
	        Measuredwidth = d.getWidth();
	        Measuredheight = d.getHeight();
	    }
	    
	    // Integer division truncates: on a display 1920 pixels tall the logo is 17280/100 = 172 px
	    // square and the action bar 23040/100 = 230 px high.
	    int logo_size = (Measuredheight*9)/100;
	    int action_bar_height = (Measuredheight*12)/100;
	    
	    RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(Measuredwidth, action_bar_height);
	    RelativeLayout actionbar_view = (RelativeLayout) findViewById(R.id.actionbar);
	    actionbar_view.setLayoutParams(actionbar_parm);
	    
	    LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(logo_size, logo_size);
	    ImageView iv_logo = (ImageView) findViewById(R.id.imageView_logo);
	    iv_logo.setLayoutParams(logo_parm);
	    
	    // The left area takes the width left after the logo and a fixed 45 px, so on a 1080-wide
	    // screen with a 172 px logo it gets 1080 - 172 - 45 = 863 px.
	    LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(Measuredwidth-logo_size-45, action_bar_height);
	    RelativeLayout left_view = (RelativeLayout) findViewById(R.id.left_view);
	    left_view.setLayoutParams(left_parm);
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs, but each field is a different view, so at most one branch runs
		// per tap.
		if(v == bt_enquiries){
			Intent intent;
			intent = new Intent(getBaseContext(), ActivityEnquiries.class);
			startActivity(intent);
			// Screens opened from here use the reverse animation pair, and leaving this screen in
			// onBackPressed uses anim_in/anim_out.
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == bt_analytics){
			Intent intent;
			intent = new Intent(getBaseContext(), ActivityAnalyticalReport.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == bt_competive){
			Intent intent;
			intent = new Intent(getBaseContext(), ActivityCompetitiveReport.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == bt_update_all){
			openUpdateDataDialog();
		}
		if(v == left_view){
			onBackPressed();
		}
	}
	
	private void openUpdateDataDialog() {
		// The dialog cannot be cancelled or dismissed by an outside touch, so only the yes or no
		// button closes it.
		final Dialog dialog = new Dialog(mContext, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_logout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_msg = (TextView)dialog.findViewById(R.id.textView_title);
        
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
        tv_msg.setTypeface(tf);
        tv_msg.setText("Do you really update all data?\nIt will take some time");
        
        Button bt_yes = (Button)dialog.findViewById(R.id.button_yes);
        bt_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
    			// Both download preference flags are set to false; this is the only data the yes
    			// button changes before it returns to the dashboard.
    			TWFUtils.setDownloadPreferences(mContext, false);
    			TWFUtils.setDefaultDownloadPreferences(mContext, false);
    			dialog.cancel();
    			
    			Handler handler = new Handler();

    	        // The Handler is created on the main thread, so the dashboard starts there 400 ms
    	        // after the dialog is cancelled.
    	        handler.postDelayed(new Runnable() {

    	                @Override
    	            public void run() {
    	        				Intent intent = new Intent(getApplicationContext(), ActivityDashboard.class);
    	    					// With CLEAR_TOP, if a dashboard is already in the task, the
    	    					// activities above it, this one included, are finished and that
    	    					// dashboard comes to the front.
    	    					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    			    	startActivity(intent);
    	    					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    	                }
    	            }, 400);
			}
		});
        
        Button bt_no = (Button)dialog.findViewById(R.id.button_no);
        bt_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
        
        dialog.show();
	}
	
	/**
	 * Leaving uses anim_in/anim_out, the opposite pair to the one used when screens are opened
	 * from here.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
}
