/*
 * Shows one business from the shared TWFGlobalVariable.M_BUSINESS_LIST, with a details tab and a
 * reviews tab, and lets the user swipe to the neighbouring businesses, call a phone number, send
 * an enquiry, post a review or open the edit screen for a business they own. prepareResources is
 * the central refresh: it takes the business at m_current_business_position, loads its reviews,
 * reports a view once per session, fills every text view and resets the screen to the details tab.
 * Swipes reach the GestureDetector through dispatchTouchEvent, and onFling moves the position
 * through handleBusinessIteration, which calls prepareResources again. Enquiries and reviews run
 * their rest calls on plain threads and hand the results back through mHandler, which closes the
 * dialogs and shows the server message.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Cache.Entry;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.priderio.infotech.theworldfederation.adapter.BusinessReviewAdapter;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.AppController;
import com.priderio.infotech.theworldfederation.helperclass.ConnectionDetector;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Business;
import com.priderio.infotech.theworldfederation.model.Reviews;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/*******************************************
 * ACTIVITY BUSINESS DETAILS
 *******************************************/

@SuppressLint("NewApi")
public class ActivityBusinessDetails extends Activity implements OnClickListener,OnGestureListener {
	/**
	 * body receives the slide animation on a swipe, and body_data is the container whose single
	 * child is swapped between the details text and the reviews list.
	 */
	RelativeLayout actionbar, left_view, body,body_data;
	ImageView iv_back, iv_logo;
	TextView tv_actionbar_title, tv_company_name, tv_address, tv_tag_line,
			tv_business_type, tv_contact1, tv_contact2, tv_email,tv_details;
	ImageButton bt_edit;
	NetworkImageView iv_photo;
	Context mContext;
	/**
	 * Re-read from the global list on every prepareResources call, so it always matches
	 * m_current_business_position.
	 */
	Business mCurrentBusiness;
	GestureDetector gDetector;
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_THRESHOLD = 100;
	private final static int SWIPE_VELOCITY_THRESHOLD = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int LEFT_TO_RIGHT = 2;
	private static final int RIGHT_TO_LEFT = 1;

	ImageLoader imageLoader;
	Typeface tf;
	RelativeLayout tab_details, tab_reviews;
	List<String> category_list = new ArrayList<String>();
	/**
	 * Index into TWFGlobalVariable.M_BUSINESS_LIST, taken from the "position" intent extra (0 if
	 * absent) and kept between 0 and size-1 by handleBusinessIteration.
	 */
	int m_current_business_position = 0;
	ArrayAdapter<String> category_spinnerAdapter;
	AppController appController;
	/**
	 * Replaced, not appended to, either by the database read when offline or by the list that
	 * DownloadReviewsAsyncTask downloads, and then read by prepareReviewsData when the reviews tab
	 * opens.
	 */
	List<Reviews> review_data = new ArrayList<Reviews>();
	BusinessReviewAdapter adapter;
	ListView lv_data; // Reviews
	ScrollView sv_parent;
	String device_id = "";
	/**
	 * Created during field initialisation on the UI thread, so the Runnables that the worker
	 * threads post to it run where views and dialogs may be touched.
	 */
	Handler mHandler = new Handler();
	TWFDatabaseHandler db;
	/**
	 * Set to the current business id just before an enquiry or review is sent, and read from the
	 * worker thread that makes the rest call.
	 */
	String rev_biz_id = "";
	String rev_by_member_id = "";
	RelativeLayout view_email,view_contact;
	/**
	 * Kept so that onDestroy can reach the running download and its dialog.
	 */
	DownloadReviewsAsyncTask asyncTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flags must be set before setContentView, because
		// requestWindowFeature fails once content has been added.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_business_details);

		mContext = this;
		device_id = TWFUtils.getDeviceId(mContext);
		// Must be read before prepareResources, which uses it to pick the business to show.
		m_current_business_position = getIntent().getIntExtra("position", 0);
		gDetector = new GestureDetector(this);
		appController = new AppController(mContext);
		imageLoader = AppController.getInstance().getImageLoader();
		db = TWFDatabaseHandler.getInstance(getApplicationContext());
		rev_by_member_id = TWFUtils.getMemberIdPreferences(mContext);
	
		// The order is required: setupViewDimension resizes tab_details and tab_reviews, which
		// initializeViews looks up, and prepareResources writes into the views that
		// initializeViews has found.
		initializeViews();
		setupViewDimension();
		prepareResources();
	}

	/**
	 * Looks up the fixed views once, applies the thin Roboto typeface from assets to all of them
	 * and routes the back area, both tabs, email, both phone numbers and the edit button to this
	 * activity's onClick.
	 */
	private void initializeViews() {
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		left_view = (RelativeLayout) findViewById(R.id.left_view);
		iv_back = (ImageView) findViewById(R.id.imageView_back);
		iv_logo = (ImageView) findViewById(R.id.imageView_logo);
		tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
		tv_company_name = (TextView) findViewById(R.id.textView_company_name);
		tv_address = (TextView) findViewById(R.id.textView_address);
		tv_tag_line = (TextView) findViewById(R.id.textView_tag_line);
		tv_business_type = (TextView) findViewById(R.id.textView_business_type);
		tv_contact1 = (TextView) findViewById(R.id.textView_contact1);
		tv_contact2 = (TextView) findViewById(R.id.textView_contact2);
		tv_email = (TextView) findViewById(R.id.textView_email);
		bt_edit = (ImageButton) findViewById(R.id.button_edit);
		iv_photo = (NetworkImageView) findViewById(R.id.imageView_photo);
		body = (RelativeLayout)findViewById(R.id.body);
		tab_details = (RelativeLayout) findViewById(R.id.details);
		tab_reviews = (RelativeLayout) findViewById(R.id.reviews);
		body_data=(RelativeLayout)findViewById(R.id.data_body);
		sv_parent = (ScrollView) findViewById(R.id.scrollView1);
		tv_actionbar_title.setText(getResources().getString(
				R.string.actionbar_title_business_details));

		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		tv_company_name.setTypeface(tf);
		tv_address.setTypeface(tf);
		tv_tag_line.setTypeface(tf);
		tv_business_type.setTypeface(tf);
		tv_contact1.setTypeface(tf);
		tv_contact2.setTypeface(tf);
		tv_email.setTypeface(tf);

		((TextView) findViewById(R.id.textView_reviews)).setTypeface(tf);
		((TextView) findViewById(R.id.textView_details)).setTypeface(tf);
	
		left_view.setOnClickListener(this);
		tab_details.setOnClickListener(this);
		tab_reviews.setOnClickListener(this);

		// Selected state is set on these text views, as on the reviews heading and button later,
		// so that text too long for one line can marquee.
		tv_business_type.setSelected(true);
		tv_company_name.setSelected(true);
		tv_tag_line.setSelected(true);
		tv_email.setSelected(true);
	
		tv_email.setOnClickListener(this);
		tv_contact1.setOnClickListener(this);
		tv_contact2.setOnClickListener(this);
		bt_edit.setOnClickListener(this);

	}

	/**
	 * Runs on create and again after each swipe, so it also puts back the details tab colours that
	 * a previous visit to the reviews tab changed.
	 */
	private void prepareResources() {
		tab_details.setBackgroundColor(getResources().getColor(R.color.base_color));
		tab_reviews.setBackgroundColor(getResources().getColor(R.color.grey));
		
		((TextView) findViewById(R.id.textView_details)).setTextColor(getResources().getColor(R.color.white));
		((TextView) findViewById(R.id.textView_reviews)).setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
		
		
		// Throws if the list is empty or the position is out of range, so the caller must open
		// this screen with a valid index.
		mCurrentBusiness = TWFGlobalVariable.M_BUSINESS_LIST
				.get(m_current_business_position);
	
		// EDIT BUTTON VISIBILITY
		if (mCurrentBusiness.isOwnBusiness())
			bt_edit.setVisibility(View.VISIBLE);
		// Both branches are tested against the same value, so exactly one visibility is applied
		// and none is left over from the previously shown business.
		if(!mCurrentBusiness.isOwnBusiness())
			bt_edit.setVisibility(View.GONE);

		/************** DOWNLOAD REVIEWS ***************************/
		ConnectionDetector cd=new ConnectionDetector(mContext);
		// Offline, cached reviews come from the local database; online, the async task downloads
		// them and writes them back to the database in onPostExecute.
		if (!cd.isConnected()) {
			review_data = db.getAllReviewsByBusinessId(mCurrentBusiness.getBiz_id());
		} 
		else {
			asyncTask = new DownloadReviewsAsyncTask(this);
			asyncTask.execute();
		}
		
		
		// Count this business as viewed once per session
		if (!TWFGlobalVariable.M_VIEWED_BUSINESS_LIST.contains(mCurrentBusiness.getBiz_id())) {
			// Built with its message and non-cancelable settings; the posted Runnable cancels it
			// when the view call returns.
			final ProgressDialog dialog = new ProgressDialog(mContext);
			dialog.setMessage("Updating Please Wait");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
	
			// The view count is sent from a background thread because the rest call blocks, and
			// the result is handed back to the UI thread through mHandler.
			Thread thread = new Thread() {
				@Override
				public void run() {
					String business_id = mCurrentBusiness.getBiz_id().toString().trim();
					final boolean bSuccess = TWFRestcallManager.getInstance().updateBusinessViews(mContext, business_id,device_id);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (bSuccess) {
								// The id is recorded only after a successful call, so a failed
								// report is tried again the next time this business is shown.
								TWFGlobalVariable.M_VIEWED_BUSINESS_LIST.add(mCurrentBusiness.getBiz_id());
							}
							dialog.cancel();
						}
					});
				}
			};
			thread.start();
		}
		tv_company_name.setText(mCurrentBusiness.getBiz_title()); // Business Title
		
		// Business Address
		String addr="";
		if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_street_address())){
			addr=addr+mCurrentBusiness.getBiz_street_address();
		}
		
		if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_city())){
			// Stores city, state and country as ids, which are turned into display names through
			// the local database.
			String city=db.getCityNameFromCityId(mCurrentBusiness.getBiz_city());
			if(!TextUtils.isEmpty(city)){
				addr=addr+"\n"+city;
			}
		}
		
		if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_zipcode())){
			addr=addr+" - "+mCurrentBusiness.getBiz_zipcode();
		}
		
		if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_state())){
			String state=db.getStateNameFromStateId(mCurrentBusiness.getBiz_state());
			if(!TextUtils.isEmpty(state)){
				addr=addr+"\n"+state;
			}			
		}
		
		if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_country())){
			String country=db.getCountryNameFromCountryId(mCurrentBusiness.getBiz_country());
			if(!TextUtils.isEmpty(country)){
				addr=addr+"\n"+country;
			}
		}
		
		tv_address.setText(addr);
		// Tag Line
		if (mCurrentBusiness.getBiz_summary() != null)
			tv_tag_line.setText(mCurrentBusiness.getBiz_summary());
		else
			tv_tag_line.setText("");
		
		// Business Category
		if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_cat_id())){
			// Set as "" + category, so a null name from the database is displayed as the word
			// "null".
			String category=db.getCategoryNameFromCategoryId(mCurrentBusiness.getBiz_cat_id());
			
			tv_business_type.setText(""+category);
		} else {
			tv_business_type.setText("");
		}
		
		// Email
		 tv_email.setText(mCurrentBusiness.getBiz_email());
	
		// Contact 1.
		String contact1 =	"";
		if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_phone1()))
		{
			if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_phone1_code()))
				contact1=mCurrentBusiness.getBiz_phone1_code()+" ";
			contact1=contact1+mCurrentBusiness.getBiz_phone1();
		}
		tv_contact1.setText(contact1);
		// Contact 2
		
		String contact2="";
		// Unlike the first contact, the second contact row is hidden entirely when there is no
		// second number.
		if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_phone2())){
			if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_phone2_code()))
				contact2=mCurrentBusiness.getBiz_phone2_code()+" ";
			
			contact2=contact2+mCurrentBusiness.getBiz_phone2();
			
			tv_contact2.setText(contact2);
			
			((RelativeLayout)findViewById(R.id.contact_view2)).setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout)findViewById(R.id.contact_view2)).setVisibility(View.GONE);
		}

		
		// IMAGE
		String img_url = mCurrentBusiness.getBiz_logo().trim();
		// NetworkImageView loads the logo through Volley's shared ImageLoader, and no_image is set
		// as its default image.
		iv_photo.setImageUrl(img_url, imageLoader);
		iv_photo.setDefaultImageResId(R.drawable.no_image);

		// The result of the Volley disk cache lookup for the logo URL is decoded into a local
		// string.
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		Entry entry = cache.get(img_url);
		if (entry != null) {
			try {
				String data = new String(entry.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
			// Always ends on the details tab, which matches the tab colours set at the top of this
			// method.
			prepareDetailsData();
	}
	
	/**
	 * Sizes the action bar, logo, back area and the two tabs as proportions of the screen instead
	 * of fixed sizes.
	 */
	private void setupViewDimension() {
		Point size = new Point();
		int Measuredwidth = 0;
		int Measuredheight = 0;
		WindowManager w = getWindowManager();

		// getSize is available only from API 13; older devices fall back to the Display getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);

			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}
		// For example, a 1920 px tall screen gives a 172 px logo and a 230 px action bar.
		int logo_size = 9 * Measuredheight / 100;
		int action_bar_height = 12 * Measuredheight / 100;
		
		// The cast binds before the multiplication, so the margin is truncated to whole pixels and
		// then doubled; with width 1080 and a 16 px margin each tab is (1080 - 32) / 2 = 524 px
		// wide.
		int tab_width = (Measuredwidth - (int) getResources().getDimension(R.dimen.activity_horizontal_margin) * 2) / 2;
		int tab_height = (int) getResources().getDimension(R.dimen.btn_height);

		android.widget.RelativeLayout.LayoutParams actionbar_parm = new android.widget.RelativeLayout.LayoutParams(Measuredwidth, action_bar_height);
		((RelativeLayout) findViewById(R.id.actionbar)).setLayoutParams(actionbar_parm);
		
		LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(logo_size, logo_size);
		((ImageView) findViewById(R.id.imageView_logo)).setLayoutParams(logo_parm);
		
		// The back area takes the rest of the bar width after the logo and a fixed 45 px gap.
		LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(Measuredwidth - logo_size - 45, action_bar_height);
		((RelativeLayout) findViewById(R.id.left_view)).setLayoutParams(left_parm);
		
		LinearLayout.LayoutParams tab_parm = new LinearLayout.LayoutParams(tab_width, tab_height);
		tab_details.setLayoutParams(tab_parm);
		tab_reviews.setLayoutParams(tab_parm);
		
		
		
	}

	/**
	 * RIGHT_TO_LEFT steps back one business and LEFT_TO_RIGHT steps forward; at either end of the
	 * list a toast is shown and the position does not change.
	 */
	private void handleBusinessIteration(int type) {
		switch (type) {
		case RIGHT_TO_LEFT:
			if (m_current_business_position > 0) {
				m_current_business_position--;
				body.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out));
				// Rebuilds the whole screen for the new position, which starts a new reviews
				// download or database read and may send another view count.
				prepareResources();
			}else
				Toast.makeText(mContext,"No more Business previous", Toast.LENGTH_SHORT).show();
			break;
		case LEFT_TO_RIGHT:
			if (m_current_business_position < TWFGlobalVariable.M_BUSINESS_LIST.size()-1) {
				m_current_business_position++;
				body.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in));
				prepareResources();
			}else
				Toast.makeText(mContext,"No more Business next", Toast.LENGTH_SHORT).show();
	
			break;
		}
	}

	/**
	 * Passes every touch to the normal view tree first and then also to the GestureDetector, so a
	 * swipe is seen even when it starts on a scroll view or button that consumes the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gDetector.onTouchEvent(ev);
	}
	
	/*******************************************
	 * POST ENQUIRY
	 *******************************************/
	
	private void doPostEnquiryData(){
	
			// The enquiry form is a fullscreen dialog built freshly each time this is called, so
			// no input survives between openings.
			final Dialog dialog = new Dialog(mContext,android.R.style.Theme_Light_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.layout_enquiry);
			final ProgressDialog pDialog = new ProgressDialog(mContext);
			
			final TextView tv_business_name=(TextView)dialog.findViewById(R.id.textView_business_name);
			final EditText et_name = (EditText) dialog
					.findViewById(R.id.editText_name);
			final EditText et_mobile=(EditText) dialog
					.findViewById(R.id.editText_contact);
			final EditText et_email=(EditText) dialog
					.findViewById(R.id.editText_email);
			final EditText et_comment=(EditText) dialog
					.findViewById(R.id.editText_comment);
			
			tv_business_name.setTypeface(tf);
			et_name.setTypeface(tf);
			et_comment.setTypeface(tf);
			et_mobile.setTypeface(tf);
			et_email.setTypeface(tf);
			
			((TextView)dialog.findViewById(R.id.textView_heading)).setTypeface(tf);
			((TextView)dialog.findViewById(R.id.textView_to)).setTypeface(tf);
					
			tv_business_name.setText(mCurrentBusiness.getBiz_title().toString().trim());
			// Tapping a field clears the error icon that an earlier failed validation put on it.
			et_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					et_name.setError(null);
				}
			});
			et_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					et_comment.setError(null);
				}
			});
			et_mobile.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					et_mobile.setError(null);
				}
			});
			Button bt_post = (Button) dialog
					.findViewById(R.id.button_send);
			bt_post.setTypeface(tf);
			bt_post.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final String st_name = et_name.getText().toString().trim();
					final String st_comments=et_comment.getText().toString().trim();
					final String st_email=et_email.getText().toString().trim();
					final String st_mobile=et_mobile.getText().toString().trim();
					
					// Name, mobile and comments are required and are checked in that order, so
					// only the first empty field gets focus and an error; email is optional.
					if (TextUtils.isEmpty(st_name)){
						et_name.requestFocus();
						et_name.setError(Html.fromHtml("<font color='black'>Enter Name"));
					}
					else if (TextUtils.isEmpty(st_mobile))
					{
						et_mobile.requestFocus();
						et_mobile.setError(Html.fromHtml("<font color='black'>Enter Mobile Number"));
					}
					else if (TextUtils.isEmpty(st_comments)){
						et_comment.requestFocus();
						et_comment.setError(Html.fromHtml("<font color='black'>Enter Comments"));
					}
					else {	
						rev_biz_id=mCurrentBusiness.getBiz_id();
						final String st_member_id = TWFUtils.getMemberIdPreferences(mContext);
						// Throws if the business has no email, but this method is reached only
						// from onClick after checking that the email is not empty.
						final String st_business_email=mCurrentBusiness.getBiz_email().toString().trim();
						final String st_business_name=mCurrentBusiness.getBiz_title().toString().trim();
						
						pDialog.setMessage("Send Enquiry. Please wait");
						pDialog.show();
						Thread thread = new Thread() {
							@Override
							public void run() {
								// Runs on the worker thread with values captured before it
								// started; its boolean result is not used, and the user sees
								// whatever TWFGlobalVariable.M_MSG holds afterwards.
								final boolean bSuccess = TWFRestcallManager.getInstance().doPostEnquiry(mContext, device_id,rev_biz_id,st_member_id,st_name,st_mobile,st_email,st_comments,st_business_email,st_business_name);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										pDialog.dismiss();
										Toast.makeText(mContext,TWFGlobalVariable.M_MSG, Toast.LENGTH_SHORT).show();
										// Cleared after display, so a later toast from the reviews
										// dialog does not repeat this message.
										TWFGlobalVariable.M_MSG="";
										dialog.cancel();
									}
								});
							}
						};	
						thread.start();
					}
				}
			});
			Button bt_cancel=(Button)dialog.findViewById(R.id.button_cancel);
			bt_cancel.setTypeface(tf);
			bt_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
	

	}

	/*******************************************
	 * PREPARE DETAILS DATA
	 *******************************************/
	
	private void prepareDetailsData() {
		// Only one tab's content may live in body_data at a time, so the reviews list is removed
		// before the details text is inflated.
		if(body_data.getChildCount()>0) {
			body_data.removeAllViews();
		}
		
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_textview, body_data); 
		// Looked up on the whole activity, which works because the layout has just been inflated
		// into body_data.
		final TextView details = (TextView)findViewById(R.id.textView_business_details);
		details.setTypeface(tf);
		// With no long description the text keeps whatever the layout gives it.
		if(mCurrentBusiness.getBiz_long_description()!=null)
			details.setText(mCurrentBusiness.getBiz_long_description());
	
	}

	/*******************************************
	 * PREPARE REVIEWS DATA
	 *******************************************/

	private void prepareReviewsData() {
		// Rebuilt from scratch on each visit, so the list always shows the current review_data and
		// the current business title.
		if(body_data.getChildCount()>0) {
			body_data.removeAllViews();
		}
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.layout_reviews, body_data); 
		lv_data=(ListView)body_data.findViewById(R.id.listView_data);
		
		((TextView)findViewById(R.id.heading)).setTypeface(tf);
		((TextView)findViewById(R.id.heading)).setSelected(true);
		final Button bt_write_review = (Button)findViewById(R.id.button_write_reviews);
		bt_write_review.setSelected(true);
		bt_write_review.setTypeface(tf);
		bt_write_review.setText("Write Reviews for "+ mCurrentBusiness.getBiz_title());
		
		bt_write_review.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPostReviews();
			}
		});
	
		// With no reviews the newly inflated list gets no adapter and stays empty; if the download
		// is still running when the tab opens, the list shows the data available at that moment,
		// and it is not refreshed when the download ends.
		if (review_data.size() > 0) {
			adapter = new BusinessReviewAdapter(mContext,R.layout.listbar_reviews, review_data);
			lv_data.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} 
		
		
		
		// Stops the surrounding ScrollView from taking touches that start on the list, so the list
		// can scroll inside it.
		lv_data.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// Scroll view listener
		sv_parent.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the outer ScrollView lets the list's ancestors intercept again,
				// undoing what the list listener requested.
				lv_data.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

	}
	/*******************************************
	 * POST REVIEWS
	 *******************************************/

	private void doPostReviews() {

			// Builds a fresh fullscreen review dialog on each call; the rating listener below is
			// empty, and the rating is read only when Post is pressed.
			final Dialog dialog = new Dialog(mContext,
					android.R.style.Theme_Light_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.dialog_add_reviews);
			final ProgressDialog pDialog = new ProgressDialog(mContext);
			final TextView tv_msg = (TextView) dialog.findViewById(R.id.textView_title);
			final EditText et_title = (EditText) dialog.findViewById(R.id.editText_title);
			final EditText et_comment = (EditText) dialog.findViewById(R.id.editText_comment);
			final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar_ratings);
			
			tv_msg.setTypeface(tf);
			et_title.setTypeface(tf);
			et_comment.setTypeface(tf);
			
			ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {

				}
			});
			et_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					et_title.setError(null);
				}
			});
			et_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					et_comment.setError(null);
				}
			});
			Button bt_post = (Button) dialog
					.findViewById(R.id.button_post_review);
			bt_post.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					final String st_review_title = et_title.getText().toString().trim();
					final String st_comments=et_comment.getText().toString().trim();
					// The cast truncates the star value, so a rating of 0.5 becomes "0" and is
					// rejected by the check below, while 3.5 is sent as "3".
					final String st_ratings= String
								.valueOf((int) ratingBar.getRating());
					
					
				// The title, then the comments, then a non-zero rating are required; the first
				// failing check stops the post.
				if (TextUtils.isEmpty(st_review_title)){
						et_title.requestFocus();
						et_title.setError(Html.fromHtml("<font color='black'>Enter Review Title"));
					}
				else if (TextUtils.isEmpty(st_comments)){
					et_comment.requestFocus();
					et_comment.setError(Html.fromHtml("<font color='black'>Enter Comments"));
				}
				else if (Integer.valueOf(st_ratings)<=0)
				{
					Toast.makeText(mContext,"Please set ratings",Toast.LENGTH_SHORT).show();
				}
				else {	

					
					rev_biz_id=mCurrentBusiness.getBiz_id();
					
					pDialog.setMessage("Post Review Please wait");
					pDialog.show();
					Thread thread = new Thread() {
						@Override
						public void run() {
							// The return value is ignored; the result reaches the user only
							// through TWFGlobalVariable.M_MSG, and the member id used here is the
							// one read in onCreate.
							TWFRestcallManager.getInstance().doPostReviews(mContext, device_id,rev_biz_id,rev_by_member_id,st_ratings,st_review_title,st_comments);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									
									pDialog.dismiss();
									Toast.makeText(mContext,TWFGlobalVariable.M_MSG, Toast.LENGTH_SHORT).show();
									// Cleared after showing so the next dialog starts with no
									// message left over.
									TWFGlobalVariable.M_MSG="";
									dialog.cancel();
								}
							});
						}
					};	
					thread.start();
				}

				}
			});
			Button bt_cancel=(Button)dialog.findViewById(R.id.button_cancel);
			bt_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
	}

	/*********************************************
	 * DOWNLOAD REVIEWS ASYNC TASK
	 *********************************************/

	public class DownloadReviewsAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The activity that owns the task, used as the context for both the rest call and the
		 * progress dialog.
		 */
		Activity mActivity;
		/**
		 * Exists only while the task runs: it is created in onPreExecute and set back to null in
		 * onPostExecute, which onDestroy uses to tell whether a download is still running.
		 */
		ProgressDialog pDialog;

		public DownloadReviewsAsyncTask(Activity activity) {
			mActivity = activity;
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			Log.d("tag", "test");
			// Overwrites the outer activity's review_data field from the background thread.
			review_data = TWFRestcallManager.getInstance()
					.downloadBusinessReviewsByBusinessId(mActivity,device_id,mCurrentBusiness.getBiz_id());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only a non-empty download is written to the database, so an empty result leaves the
			// cached reviews in place for later offline use.
			if(review_data.size()>0)
			{
				db.insertOrUpdateAllReviews(review_data);
			}
			pDialog.dismiss();
			pDialog=null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts and cannot be dismissed by the user, so it
			// blocks the screen until onPostExecute.
			pDialog = new ProgressDialog(mActivity);
			pDialog.setMessage("Loading Please Wait...");
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

	}


	/**
	 * A reviews download still running when the screen goes (as on a rotation) is cancelled and its
	 * dialog closed, so neither reaches the destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A non-null dialog means onPostExecute has not yet run.
		if (asyncTask != null && asyncTask.pDialog != null) {
			asyncTask.cancel(true);
			asyncTask.pDialog.dismiss();
		}
	}

	/*******************************************
	 * ON BACK PRESSED
	 *******************************************/
	@Override
	public void onBackPressed() {
		// Closes the screen and replaces the default transition with the anim_in and anim_out
		// animations.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in,
				R.anim.anim_out);
	}

	/*******************************************
	 * GESTURE METHODS
	 *******************************************/
	
	@Override
	public boolean onDown(MotionEvent e) {
		Log.d("onDown", "In OnDown");
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d("onSingleTapup", "in onsingletapup");
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * A fling whose vertical drift is above 250 px is not a swipe and returns false. Otherwise a
	 * leftward move of more than 100 px at more than 200 px/s shows the next business, and a
	 * rightward one shows the previous; for example, start x 500, end x 350 and velocity -800 give
	 * 150 > 100 and 800 > 200, so the next business opens.
	 */
	@Override
	public boolean onFling(MotionEvent start, MotionEvent finish,
			float velocityX, float velocityY) {
		boolean result = true;

		if (Math.abs(start.getY() - finish.getY()) > SWIPE_MAX_OFF_PATH) {
			result = false;
		} else if (start.getX() - finish.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			int id_type = LEFT_TO_RIGHT; // next
			handleBusinessIteration(id_type);

		} else if (finish.getX() - start.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			int id_type = RIGHT_TO_LEFT; // previous
			handleBusinessIteration(id_type);

		} else
			result = true;

		return result;
	}

	/*******************************************
	 * ON CLICK
	 *******************************************/
	@Override
	public void onClick(View v) {
		if (v == left_view)
			onBackPressed();
		// Each tab click swaps the highlight colours and rebuilds body_data for that tab.
		if (v == tab_details) {
			tab_details.setBackgroundColor(getResources().getColor(R.color.base_color));
			tab_reviews.setBackgroundColor(getResources().getColor(R.color.grey));
			
			((TextView) findViewById(R.id.textView_details)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textView_reviews)).setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
			
			// details
			prepareDetailsData();
		}
		if (v == tab_reviews) {
			tab_reviews.setBackgroundColor(getResources().getColor(R.color.base_color));
			tab_details.setBackgroundColor(getResources().getColor(R.color.grey));
			
			((TextView) findViewById(R.id.textView_details)).setTextColor(getResources().getColor(R.color.light_grey_tab_deselect));
			((TextView) findViewById(R.id.textView_reviews)).setTextColor(getResources().getColor(R.color.white));
	
			// reviews
			prepareReviewsData();
		}
		if (v == tv_email) {
			// The enquiry dialog opens only when the business has an email, because the dialog
			// sends the enquiry to that address.
			if(mCurrentBusiness!=null)
				if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_email()))
					doPostEnquiryData();
		}
		if (v == tv_contact1) {
			if(mCurrentBusiness!=null)
				if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_phone1()))
					TWFUtils.phoneCall((TextUtils.isEmpty(mCurrentBusiness.getBiz_phone1_code()) ? "" : mCurrentBusiness.getBiz_phone1_code())+mCurrentBusiness.getBiz_phone1().toString(),mContext);
		}
		if (v == tv_contact2) {
			if(mCurrentBusiness!=null)
				if(!TextUtils.isEmpty(mCurrentBusiness.getBiz_phone2()))
					TWFUtils.phoneCall((TextUtils.isEmpty(mCurrentBusiness.getBiz_phone2_code()) ? "" : mCurrentBusiness.getBiz_phone2_code())+mCurrentBusiness.getBiz_phone2().toString(),mContext);
		}
		// Opens the edit screen in edit mode for this business id and closes this screen, so it is
		// not left behind the editor.
		if (v == bt_edit) {
			Intent intent = new Intent(getBaseContext(),ActivityAddEditBusiness.class);
			intent.putExtra("isEditable", true);
			intent.putExtra("business_id", mCurrentBusiness.getBiz_id());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
		
	}
}
