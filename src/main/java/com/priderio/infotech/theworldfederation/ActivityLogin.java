/*
 * Runs the login screen: it checks the typed email and password, sends them with the device type,
 * push token and device id to the REST manager on a background thread, and opens the dashboard on
 * success. Both the login and the forgotten-password taps first check connectivity and then read a
 * stored GCM flag. When that flag is false, regsiterToGCM fills device_id and device_token first
 * and then resumes the chosen action by its flag argument. Worker threads post their results back
 * through mHandler. The REST manager reports its text through the shared TWFGlobalVariable.M_MSG,
 * which the UI shows and then empties.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.priderio.infotech.theworldfederation.helperclass.ConnectionDetector;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

@SuppressLint("NewApi") public class ActivityLogin extends Activity implements View.OnClickListener{

	EditText et_email, et_pwd;
	Button bt_login;
	TextView tv_forgot_pwd, tv_register_now;
	Context mContext;
	ProgressDialog pDialog;
	/**
	 * GCM_flag is re-read from preferences on each tap and decides whether regsiterToGCM runs
	 * before the action.
	 */
	boolean GCM_flag = false;
	String st_email = "", st_pwd = "";
	/**
	 * mHandler is created during field setup on the main thread, so Runnables posted to it from
	 * worker threads can touch views.
	 */
	Handler mHandler = new Handler();
	/**
	 * device_Type is always "A". The token and id are loaded in onCreate and can be overwritten by
	 * regsiterToGCM.
	 */
	String device_Type = "A", device_token = "", device_id = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        mContext = this;
        
        // These are loaded before any tap, so when the GCM flag is already set the stored values
        // are sent as they are.
        device_token = TWFUtils.getDeviceToken(mContext);
        device_id = TWFUtils.getDeviceId(mContext);
        
        initializeViews();
        setupViewDimension();
	}
	
	private void initializeViews(){
		bt_login = (Button) findViewById(R.id.button_login);
        et_email = (EditText) findViewById(R.id.editText_email);
        et_pwd = (EditText) findViewById(R.id.editText_password);
        tv_forgot_pwd = (TextView) findViewById(R.id.textView_forget_password);
        tv_register_now = (TextView) findViewById(R.id.textView_register_now);
        
        bt_login.setOnClickListener(this);
        tv_forgot_pwd.setOnClickListener(this);
        tv_register_now.setOnClickListener(this);
	}
	
	private void setupViewDimension(){
		int Measuredwidth = 0;
	    int Measuredheight = 0;
	    Point size = new Point();
	    WindowManager w = getWindowManager();
	    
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
	    
	    // For a 1080×1920 display the logo becomes 71280/100 = 712 px wide and 30720/100 = 307 px
	    // high, after integer truncation.
	    int logo_height = (Measuredheight*16)/100;
	    int logo_width = (Measuredwidth*66)/100;
	    
	    LinearLayout.LayoutParams logo_view_parm = new LinearLayout.LayoutParams(logo_width, logo_height);
	    ImageView iv_logo = (ImageView) findViewById(R.id.imageView_logo);
	    iv_logo.setLayoutParams(logo_view_parm);
	}

	@Override
	public void onClick(View v) {
		if(v == bt_login){
			ConnectionDetector cd = new ConnectionDetector(mContext);
            if (!cd.isConnected()) {
                cd.buildDialog("You Have No Internet Connection.\nTry to Connect").show();
            } else {
            	GCM_flag = TWFUtils.getGCMPreferences(mContext);
            	// A fresh ProgressDialog is made on each tap, and both loginProcess and
            	// regsiterToGCM use this field, so it must exist before either runs.
            	pDialog = new ProgressDialog(mContext);
            	if(GCM_flag){
            		loginProcess();
            	}else{
            		// Flag 1 makes regsiterToGCM resume login; any other value, here 2, resumes
            		// password retrieval.
            		regsiterToGCM(1);
            	}
            }
		}
		// Opening registration needs no connectivity check or GCM step.
		if(v == tv_register_now){
			Intent intent;
			intent = new Intent(getBaseContext(), ActivityRegister.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		if(v == tv_forgot_pwd){
			ConnectionDetector cd = new ConnectionDetector(mContext);
            if (!cd.isConnected()) {
                cd.buildDialog("You Have No Internet Connection.\nTry to Connect").show();
            } else {
            	GCM_flag = TWFUtils.getGCMPreferences(mContext);
            	pDialog = new ProgressDialog(mContext);
            	if(GCM_flag){
            		doRetrievePassword();
            	}else{
            		regsiterToGCM(2);
            	}
            }
		}
	}
	
	/**
	 * The local pDialog and et_email shadow the fields, so the email comes from this dialog's own
	 * field, not from the login form.
	 */
	private void doRetrievePassword() {
		final Dialog dialog = new Dialog(mContext, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_forget_password);
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_msg = (TextView)dialog.findViewById(R.id.textView_title);
        final EditText et_email = (EditText)dialog.findViewById(R.id.editText_email);
        Button bt_submit = (Button)dialog.findViewById(R.id.button_submit);
        Button bt_cancel = (Button)dialog.findViewById(R.id.button_cancel);
        
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        tv_msg.setTypeface(tf);
        et_email.setTypeface(tf);
        bt_submit.setTypeface(tf);
        bt_cancel.setTypeface(tf);
        
        bt_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A blank email is rejected first and a badly formatted one second; each failure
				// shows a toast and leaves the dialog open.
				final String st_email = et_email.getText().toString().trim();
				if(!TWFUtils.isStringNullOrEmpty(st_email)){
					if(TWFUtils.isEmailValid(st_email)){
						pDialog.setMessage("please wait...");
						pDialog.show();
						
						new Thread(){
							public void run() {
									// Only the text the REST manager leaves in M_MSG is shown, and
									// the dialog closes after the toast whatever the outcome.
									TWFRestcallManager.getInstance().doRetrivePassword(mContext, st_email, device_Type, device_token, device_id);
									mHandler.post(new Runnable() {
										public void run() {
											pDialog.cancel();
											// Concatenating with "" turns a null message into the
											// text "null" instead of throwing.
											Toast.makeText(mContext, ""+TWFGlobalVariable.M_MSG, Toast.LENGTH_SHORT).show();
											TWFGlobalVariable.M_MSG = "";
											dialog.cancel();
										}
									});
							};
				        }.start();
					}else{
						Toast.makeText(mContext, "Please Enter valid type email", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "Email Id could not be blank", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
        dialog.show();
	}
	
	private void loginProcess(){
		// The trimmed values are stored in fields before the thread starts, so the request uses
		// the text typed at tap time.
		st_email = et_email.getText().toString().trim();
		st_pwd = et_pwd.getText().toString().trim();
		// The checks run in this order: email blank, email format, password blank; the first
		// failure shows its toast and no request is sent.
		if(!TWFUtils.isStringNullOrEmpty(st_email)){
			if(TWFUtils.isEmailValid(st_email)){
				if(!TWFUtils.isStringNullOrEmpty(st_pwd)){
					pDialog.setMessage("please wait...");
					pDialog.show();
					
					new Thread(){
						public void run() {
							// doLogin blocks on the worker thread, and its boolean picks the
							// dashboard path or the failure toast once back on the main thread.
							final boolean bSuccess = TWFRestcallManager.getInstance().doLogin(mContext, st_email, st_pwd, device_Type, device_token, device_id);
							mHandler.post(new Runnable() {
								public void run() {
									pDialog.cancel();
									if(bSuccess){
										// An empty message falls back to a fixed text. Otherwise
										// the server text is shown and cleared, so it does not
										// show up on the next attempt.
										if(TWFGlobalVariable.M_MSG.equalsIgnoreCase("") || TWFGlobalVariable.M_MSG.equalsIgnoreCase(null)){
											Toast.makeText(mContext, "Login Successfull", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(mContext, ""+TWFGlobalVariable.M_MSG, Toast.LENGTH_SHORT).show();
											TWFGlobalVariable.M_MSG = "";
										}
										Intent intent = new Intent(mContext, ActivityDashboard.class);
										startActivity(intent);
										// Finishing removes login from the back stack, so Back
										// from the dashboard does not return here.
										finish();
										overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
										
									}else{
										if(TWFGlobalVariable.M_MSG.equalsIgnoreCase("") || TWFGlobalVariable.M_MSG.equalsIgnoreCase(null)){
											Toast.makeText(mContext, "Login Failed", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(mContext, ""+TWFGlobalVariable.M_MSG, Toast.LENGTH_SHORT).show();
											TWFGlobalVariable.M_MSG = "";
										}
									}
								}
							});
						};
			        }.start();
				}else{
					Toast.makeText(mContext, "Password could not be blank", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "Please Enter valid type email", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(mContext, "Email Id could not be blank", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void regsiterToGCM(final int flag){
		ConnectionDetector cd = new ConnectionDetector(mContext);
        if (!cd.isConnected()) {
        	String msg="You have no internet connection.\nTry to connect.";
			cd.buildDialog(msg).show();
        } else {
        	// "Verification..." shows during the id lookup, and the resumed action shows the same
        	// dialog again with "please wait...".
        	pDialog.setMessage("Verification...");
			pDialog.show();
			
			final TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		    final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		    // The telephony device id overrides the one loaded from preferences; a device without
		    // one uses its android id. Only a non-blank id leads to registration and the resumed
		    // action, otherwise the progress dialog stays open.
		    device_id = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : android_id;
			if (device_id.trim().length() > 0) {
				device_Type = "A";
				Log.d("Device ID:: ", device_id);
			// checkDevice and checkManifest throw if the device lacks GCM support or the manifest
			// lacks the required entries; a device without GCM support goes on without push.
			try {
			GCMRegistrar.checkDevice(this);
				Log.d("Device ID 222:: ", device_id);
			GCMRegistrar.checkManifest(this);
				Log.d("Device ID 333:: ", device_id);
			device_token = GCMRegistrar.getRegistrationId(this);
			Log.d("GCM Registration", device_token);
			// getRegistrationId returns an empty string when the device is not registered yet;
			// registration is then requested, and the id it brings is sent from the next time on.
			if (device_token.equals(""))
			{
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
			} catch (UnsupportedOperationException e) {
				Log.e("GCM", "" + e.getMessage());
			}
			// The resumed action does not wait for a registration id; it sends whatever
			// device_token holds at this point.
			pDialog.cancel();
			if(flag == 1){
				loginProcess();
			}else{
				doRetrievePassword();
			}
		}
        }
	}
	
	/**
	 * Leaving uses anim_in/anim_out, the reverse of the pair used to open registration or the
	 * dashboard.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
}
