/*
 * Shows a full-screen list of reviews left on the member's business. On creation it reads the
 * device and member ids, sizes a custom action bar from the screen, and starts a background
 * download. When the download finishes, the list adapter is set, or a message view is shown if
 * there are no reviews. A non-cancelable progress dialog covers the screen meanwhile, and the
 * pDialog field also tells onDestroy whether the task is still running. Tapping the left part of
 * the action bar goes back.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.adapter.BusinessReviewAdapter;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Reviews;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityReviews extends Activity implements View.OnClickListener {

	Context mContext;

	RelativeLayout actionbar, left_view,msg_view;
	ImageView iv_logo, iv_back;

	TextView tv_actionbar_title,tv_msg;
	Typeface tf;

	ListView lv_data;

	List<Reviews> data_my_reviews = new ArrayList<Reviews>();
	List<Reviews> data_reviews_on_my_business = new ArrayList<Reviews>();

	BusinessReviewAdapter adapter;

	/**
	 * Tab codes that select which list prepareResources shows.
	 */
	final int M_TAB_POSITION_MY_REVIEWS = 0,
			M_TAB_POSITION_REVIEWS_ON_MY_BUSINESS = 1;

	ProgressDialog pDialog;
	DownloadReviewsOnMyBusinessAsyncTask asyncTask;

	/**
	 * Filled once in onCreate, before the download starts, and passed to the server call.
	 */
	String device_id = "", member_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_reviews);

		mContext = this;

		device_id = TWFUtils.getDeviceId(mContext);
		member_id = TWFUtils.getMemberIdPreferences(mContext);

		initializeViews();
		setupViewDimension();

		// get all reviews on my business in initial
		asyncTask = new DownloadReviewsOnMyBusinessAsyncTask(
				ActivityReviews.this);
		asyncTask.execute();
	}

	private void initializeViews() {

		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);

		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);

		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		tv_msg = (TextView) findViewById(R.id.textview_msg);

		msg_view = (RelativeLayout) findViewById(R.id.msg_view);
		
		((Button) findViewById(R.id.button_write_reviews))
				.setVisibility(View.GONE);

		lv_data = (ListView) findViewById(R.id.listView_data);

		tv_actionbar_title
				.setText(getResources().getString(
						R.string.actionbar_title_business_reviews));

		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");

		tv_actionbar_title.setTypeface(tf);
		tv_msg.setTypeface(tf);
		((TextView) findViewById(R.id.textView_reviews_on_my_business))
				.setTypeface(tf);
		((TextView) findViewById(R.id.heading)).setVisibility(View.GONE);

		// Only left_view gets the click listener, so it serves as the back control.
		left_view.setOnClickListener(this);
	}

	private void setupViewDimension() {

		Point size = new Point();
		WindowManager w = getWindowManager();
		int Measuredwidth = 0;
		int Measuredheight = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);

			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();

			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// Example on a 1080×1920 screen: the logo is 172 px square (1920*9/100), the action bar is
		// 230 px high (1920*12/100), and left_view is 1080-172-45 = 863 px wide.
		int logo_size = (Measuredheight * 9 / 100);
		int action_bar_height = (Measuredheight * 12 / 100);

		int half_content_width = ((Measuredwidth - (int) getResources()
				.getDimension(R.dimen.activity_horizontal_margin) * 2) / 2);
		int btn_height = (int) getResources().getDimension(R.dimen.btn_height);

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
	}

	@Override
	public void onClick(View v) {
		if (v == left_view) {

			onBackPressed();
		}
	}

	// fill the list with the reviews of the given tab
	private void prepareResources(int tab_position) {

		// The two tab checks are independent. For my reviews, an empty list leaves the current
		// adapter and message view as they were.
		if (tab_position == M_TAB_POSITION_MY_REVIEWS) {
			if (data_my_reviews.size() > 0) {

				adapter = new BusinessReviewAdapter(mContext,
						R.layout.listbar_reviews, data_my_reviews);
				lv_data.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		if (tab_position == M_TAB_POSITION_REVIEWS_ON_MY_BUSINESS) {
			if (data_reviews_on_my_business.size() > 0) {

				// The no-reviews message is hidden when there is data and shown otherwise, so only
				// one of message and list carries content.
				msg_view.setVisibility(View.GONE);
				
				adapter = new BusinessReviewAdapter(mContext,
						R.layout.listbar_reviews, data_reviews_on_my_business);
				lv_data.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {

				msg_view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A download still running when the screen goes (as on a rotation) is cancelled and its dialog
	 * closed, so neither reaches the destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pDialog is non-null only between onPreExecute and onPostExecute, so here it marks a
		// download still running.
		if (pDialog != null) {
			asyncTask.cancel(true);
			pDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Return to calling activity
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	// AsyncTask to download the reviews on the member's business
	public class DownloadReviewsOnMyBusinessAsyncTask extends
			AsyncTask<Void, Void, Void> {

		Activity mActivity;

		public DownloadReviewsOnMyBusinessAsyncTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.d("tag", "test");

			// Replaces the list field from the background thread. onPostExecute reads it
			// afterwards on the UI thread.
			data_reviews_on_my_business = TWFRestcallManager.getInstance()
					.downloadReviewsOnMyBusiness(mActivity, device_id,
							member_id);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// prepare resource
			prepareResources(M_TAB_POSITION_REVIEWS_ON_MY_BUSINESS);

			// Nulling the dialog after dismissing it tells onDestroy that the task has finished.
			pDialog.dismiss();
			pDialog = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Downloading Please Wait...");
			// Back presses and outside taps cannot close the dialog, so it stays until
			// onPostExecute or onDestroy.
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

	}

}
