/*
 * Shows one sponsor package at a time from the shared TWFGlobalVariable.M_SPONSOR_LIST and lets
 * the user swipe to step through the list or buy the package shown. onCreate takes the starting
 * index from the "mCurrentPacakgePosition" extra and closes the screen at once when that index is
 * past the end of the shared list. Every touch goes through dispatchTouchEvent, which feeds the
 * gesture detector. onFling turns horizontal swipes into handlePackageIteration, which moves the
 * index, animates the body and rebinds the text through prepareResources. The buy button stores
 * the package on screen in TWFGlobalVariable.M_CURRENT_PACKAGE_FOR_BUY before opening the billing
 * screen.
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
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.model.SponsorPackage;

@SuppressLint("NewApi")
public class ActivitySponsorPackageDetails extends Activity implements View.OnClickListener,GestureDetector.OnGestureListener {
	
	
	Context mContext;
	Button bt_buy;
	TextView tv_actionbar_title,tv_price,tv_duration,tv_package_name,tv_credit;
	TextView tv_details;
	Typeface tf;
	RelativeLayout actionbar,left_view,body;
	ImageView iv_logo,iv_back;
	GestureDetector gDetector;
	/**
	 * Index into M_SPONSOR_LIST of the package on screen; swipes keep it within 0 to size-1.
	 */
	int mCurrentPacakgePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_package_details);
		mContext = this;
		// This activity is its own gesture listener, and only onFling changes what is shown.
		gDetector=new GestureDetector(this);
		mCurrentPacakgePosition = getIntent().getIntExtra("mCurrentPacakgePosition", 0);
		// After the process was killed the shared list is empty again; the package list below
		// this screen fills it anew.
		if (mCurrentPacakgePosition >= TWFGlobalVariable.M_SPONSOR_LIST.size()) {
			// The return keeps the views from being set up for a package that does not exist.
			finish();
			return;
		}
		initializeViews();
		setupViewDimension();
		prepareResources();
	}
	
	private void initializeViews() {
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);
		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		bt_buy = (Button) findViewById(R.id.button_buy);
		tv_package_name = (TextView) findViewById(R.id.textView_package_name);
		tv_price = (TextView) findViewById(R.id.textView_price);
		tv_duration = (TextView) findViewById(R.id.textView_duration);
		tv_credit = (TextView) findViewById(R.id.textView_credit);
		tv_details = (TextView) findViewById(R.id.textView_pkg_details);
		body = (RelativeLayout) findViewById(R.id.body);
		tv_actionbar_title.setText(getResources().getString(
				R.string.actionbar_title_sponsor_package_details));
		
		tf = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		bt_buy.setTypeface(tf);
		tv_package_name.setTypeface(tf);
		tv_price.setTypeface(tf);
		tv_duration.setTypeface(tf);
		tv_credit.setTypeface(tf);
		tv_details.setTypeface(tf);
		((TextView) findViewById(R.id.textView1)).setTypeface(tf);
		((TextView) findViewById(R.id.textView2)).setTypeface(tf);
		((TextView) findViewById(R.id.textView3)).setTypeface(tf);
		
		bt_buy.setOnClickListener(this);
		left_view.setOnClickListener(this);

	}
	
	/**
	 * The package on screen, refreshed by each prepareResources call and handed on when buying.
	 */
	SponsorPackage mCurrentPackage = null;
	private void prepareResources(){
		// The index was range-checked, in onCreate for the first call and by
		// handlePackageIteration for later ones.
		mCurrentPackage = TWFGlobalVariable.M_SPONSOR_LIST.get(mCurrentPacakgePosition);
		if (mCurrentPackage != null) {
			tv_package_name.setText(mCurrentPackage.getPackage_name());
			tv_credit.setText(mCurrentPackage.getPackage_credits());
			tv_details.setText(mCurrentPackage.getPackage_description());
			// The price text is the USD string resource followed directly by the package price,
			// with nothing between them.
			tv_price.setText(getResources().getString(R.string.USD)+mCurrentPackage.getPackage_price());
			tv_duration.setText(mCurrentPackage.getPackage_duration());
		}
	}
	
	private void setupViewDimension() {
		Point size = new Point();
		WindowManager w = getWindowManager();
		int Measuredheight, Measuredwidth;
		// HONEYCOMB_MR2 (API level 13) is the first level with Display.getSize.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// Same proportions as the package list header: on 1080x1920 the logo is a 172 px square
		// and the action bar is 230 px tall.
		int logo_size = (9 * Measuredheight) / 100;
		int action_bar_height = (12 * Measuredheight) / 100;
		RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(
				Measuredwidth, action_bar_height);
		((RelativeLayout) findViewById(R.id.actionbar))
				.setLayoutParams(actionbar_parm);

		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(
				logo_size, logo_size);
		((ImageView) findViewById(R.id.imageView_logo))
				.setLayoutParams(logo_parm);

		// The header width left after the logo and a fixed 45 px margin, 863 px in that example.
		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(
				Measuredwidth - logo_size - 45, action_bar_height);
		((RelativeLayout) findViewById(R.id.left_view))
				.setLayoutParams(left_parm);
	}
	
	
	/**
	 * Swipe limits in pixels and pixels per second; onFling uses SWIPE_MIN_DISTANCE,
	 * SWIPE_MAX_OFF_PATH and SWIPE_THRESHOLD_VELOCITY.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Despite the names, a leftward finger swipe sends LEFT_TO_RIGHT (next) and a rightward one
	 * sends RIGHT_TO_LEFT (previous).
	 */
	private static final int RIGHT_TO_LEFT = 1;
	private static final int LEFT_TO_RIGHT = 2;
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;
	@Override
	public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY) {
		boolean result = true;
		// A fling that drifts more than 250 px vertically is not treated as a swipe and returns
		// false.
		if (Math.abs(start.getY() - finish.getY()) > SWIPE_MAX_OFF_PATH)
			result = false;
		else {
			// A leftward fling advances: starting at x=600 and ending at x=400 with x velocity
			// -900 gives 200 > 100 and 900 > 200, so the next package is shown. Flings that are
			// too short or too slow change nothing but still return true.
			if(start.getX() - finish.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				handlePackageIteration(LEFT_TO_RIGHT);
			} else if (finish.getX() - start.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				handlePackageIteration(RIGHT_TO_LEFT);
			}
		}
		return result;
	}
	
	private void handlePackageIteration(int next_prev) {
		switch (next_prev) {
		case RIGHT_TO_LEFT: //previous
			// At the first package the index stays put and a toast says there is nothing before
			// it.
			if(mCurrentPacakgePosition > 0){
				mCurrentPacakgePosition -= 1;
				// Going back plays slide_out and going forward plays slide_in, so the body
				// animates differently for each direction.
				body.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out));
				prepareResources();
			}else{
				Toast.makeText(mContext, "No more Packages previous", Toast.LENGTH_SHORT).show();
			}
			break;
		case LEFT_TO_RIGHT: //next
			// The upper bound is size-1, so at the last package the index stays put and a toast is
			// shown.
			if(mCurrentPacakgePosition < TWFGlobalVariable.M_SPONSOR_LIST.size()-1){
				mCurrentPacakgePosition += 1;
				body.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in));
				prepareResources();
			}else{
				Toast.makeText(mContext, "No more Packages next", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bt_buy) { // open ActivityBuySponsorPackageBillingInfo
			Intent intent = new Intent(mContext,ActivityBuySponsorPackageBillingInfo.class);
			// The package is passed through this shared field rather than the intent; the intent
			// carries only the "position" extra this screen received.
			TWFGlobalVariable.M_CURRENT_PACKAGE_FOR_BUY = mCurrentPackage;
			intent.putExtra("position", getIntent().getIntExtra("position", 0));
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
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
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true makes dispatchTouchEvent report each down event as consumed.
		Log.d("onDown","In OnDown");  
		return true;
	}

	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d("onSingleTapup","in onsingletapup");  
		return true; 
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev); 
		// Normal dispatch runs first so the buy button and the back area still get their taps; its
		// result is discarded and the gesture detector's answer is returned instead.
		return gDetector.onTouchEvent(ev); 
	}
}
