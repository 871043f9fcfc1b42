/*
 * Lets the user type to filter businesses, reusing the listing screen's layout with its search bar
 * turned into a text box. Each text change swaps the box's right icon between search and clear and
 * passes the text to the adapter's filter. Touching the right icon empties the box, which fires
 * the watcher again with empty text. A row tap opens the business details screen with that row's
 * position.
 */
package com.priderio.infotech.theworldfederation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.adapter.BusinessSearchAdapter;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.model.Business;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityBusinessListingSearch extends Activity implements OnClickListener{
	
	Context mContext;
	
	RelativeLayout actionbar;
	RelativeLayout left_view;
	ImageView iv_back;
	ImageView iv_logo;
	TextView tv_actionbar_title;
	ListView lv_data;	
	EditText et_search;
	/**
	 * Static so BusinessSearchAdapter's filter can show and hide it. It refers to the view of the
	 * most recently created instance.
	 */
	public static TextView tv_error_msg;
	TWFDatabaseHandler db;
		
	Typeface tf;
	String item;
	BusinessSearchAdapter adapter;
	/**
	 * Starts empty and is handed to the search adapter; nothing in this class adds to it.
	 */
	List<Business> data= new ArrayList<Business>();	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_business_listing);
		mContext=this;
		db= TWFDatabaseHandler.getInstance(getApplicationContext());		
		
		// initializeViews must run first: it sets et_search and the static tv_error_msg that the
		// listeners in prepareResources use.
		initializeViews();
		setupViewDimension();
		prepareResources();
		
	}
	
	private void prepareResources() {		
		
		// The adapter wraps the empty data list, so no rows show until a filter runs.
		adapter=new BusinessSearchAdapter(mContext, R.layout.listbar_business, data);
		lv_data.setAdapter(adapter);
		adapter.notifyDataSetChanged();		
		
		et_search.addTextChangedListener(new TextWatcher() {		
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Empty text shows the search icon and any text shows the clear icon, so
						// the icon acts as a clear button only when there is something to clear.
						if (s.length() == 0) {
			    			et_search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search, 0);
			    		}

			    		if (s.length() > 0) {
			    			et_search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clear_icon, 0);
			    		}
						// Filtering runs on every change, including the change to empty made by
						// the clear icon, so clearing also filters on the empty string.
						adapter.getFilter().filter(s.toString());
					}


					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}


					@Override
					public void afterTextChanged(Editable s) {
						
					}

		
		});
		
		// The listener takes the right-hand drawable in its constructor, before any text change
		// has swapped icons.
		et_search.setOnTouchListener(new RightDrawableOnTouchListener(et_search) {
			@Override
            public boolean onDrawableTouch(final MotionEvent event) {
			// Clearing fires onTextChanged with length 0, which restores the search icon.
			// Returning false lets the text box still handle the touch itself, such as placing the
			// cursor.
			et_search.getText().clear();
			tv_error_msg.setVisibility(View.GONE);
            return false;
            }
			
			 @Override
		        public boolean onViewTouch(final MotionEvent event) {
		            // do nothing
					return false;
		        }
        });
		
		
		lv_data.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				Intent intent=new Intent(getBaseContext(), ActivityBusinessDetails.class);
				// The position is the tapped row within the list as currently filtered.
				intent.putExtra("position", position);
				
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
			}
		});
	}

	private void initializeViews() {
		
		actionbar=(RelativeLayout)findViewById(R.id.actionbar);
		left_view=(RelativeLayout)findViewById(R.id.left_view);
		iv_back=(ImageView)findViewById(R.id.imageView_back);
		iv_logo=(ImageView)findViewById(R.id.imageView_logo);
		tv_actionbar_title=(TextView)findViewById(R.id.textView_actionbar_title);
		lv_data=(ListView)findViewById(R.id.listView_data);
		et_search=(EditText)findViewById(R.id.editText_searchbox);
		tv_error_msg=(TextView)findViewById(R.id.error_msg);
		
		tv_actionbar_title.setText(getResources().getString(R.string.actionbar_title_business_list));
		
		//setting typeface
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		tv_error_msg.setTypeface(tf);
		
		//setting onClick Listener		
		left_view.setOnClickListener(this);
		
		// Swaps the search bar's icon and label for the text box, since this screen reuses the
		// listing layout.
		et_search.setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.imageView_search)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.textView_search_key)).setVisibility(View.GONE);
		
	}
	
	
	/**
	 * Same proportional sizing as the listing screen. Example: a 480 by 800 screen gives a logo of
	 * 72, an action bar of 96, a search bar of 72 and a title area of 480 - 72 - 45 = 363 pixels.
	 */
	private void setupViewDimension() {
		
		int Measuredwidth = 0;
		int  Measuredheight = 0;
		Point size = new Point();
		
		WindowManager w = getWindowManager();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;

		}
		else
		{
			@SuppressWarnings("deprecation")
			Display d = w.getDefaultDisplay(); 
			Measuredwidth = d.getWidth(); 
			Measuredheight = d.getHeight(); 
		}
		
		int logo_size=Measuredheight*9/100;
		int action_bar_height=Measuredheight*12/100;
		int search_bar_height=Measuredheight*9/100;
		
		RelativeLayout.LayoutParams actionbar_parm=new RelativeLayout.LayoutParams(Measuredwidth, action_bar_height);
		((RelativeLayout) findViewById(R.id.actionbar)).setLayoutParams(actionbar_parm);
		
		LinearLayout.LayoutParams logo_parm=new LinearLayout.LayoutParams(logo_size, logo_size);
		((ImageView) findViewById(R.id.imageView_logo)).setLayoutParams(logo_parm);
		
		LinearLayout.LayoutParams left_parm=new LinearLayout.LayoutParams(Measuredwidth-logo_size-(15*3), action_bar_height);
		((RelativeLayout) findViewById(R.id.left_view)).setLayoutParams(left_parm);
		
		RelativeLayout.LayoutParams searchbar_parm=new RelativeLayout.LayoutParams(Measuredwidth, search_bar_height);
		((LinearLayout) findViewById(R.id.search_view)).setLayoutParams(searchbar_parm);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition call follows finish so it applies to this screen's exit.
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	@Override
	public void onClick(View v) {
		
		if(v==left_view){
			onBackPressed();
		}
		
	}
	 /**
	  * Splits presses on a text box into presses on its right-hand compound drawable and presses
	  * elsewhere, leaving the response to the two abstract methods.
	  */
	 public abstract class RightDrawableOnTouchListener implements OnTouchListener {
	        Drawable drawable;
	        /**
	         * Pixels of tolerance around the drawable's area in each direction, so slightly missed
	         * taps still count.
	         */
	        private int fuzz = 10;

	        public RightDrawableOnTouchListener(EditText keyword) {
	            super();
	            // getCompoundDrawables gives left, top, right and bottom, so index 2 is the right
	            // icon; it is kept once, so later icon swaps don't replace it, and only its width
	            // is used below.
	            final Drawable[] drawables = keyword.getCompoundDrawables();
	            if (drawables != null && drawables.length == 4)
	                this.drawable = drawables[2];
	        }

	        @Override
	        public boolean onTouch(final View v, final MotionEvent event) {
	            // Only the initial press is classified; other actions, and every event when no
	            // right drawable was found, return false so the view handles them.
	            if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
	                final int x = (int) event.getX();
	                final int y = (int) event.getY();
	                // Example: view width 600, drawable width 48, right padding 12 and fuzz 10
	                // accept x from 542 to 598; with height 100 and paddings of 8, y runs from -2
	                // to 102, nearly the full height.
	                final Rect bounds = drawable.getBounds();
	                // x comes from getX, which is relative to the view, as is getWidth.
	                if (x >= (v.getWidth() - bounds.width() - fuzz) && x <= (v.getWidth() - v.getPaddingRight() + fuzz)
	                        && y >= (v.getPaddingTop() - fuzz) && y <= ((v.getHeight() - v.getPaddingBottom()) + fuzz)) {
	                    return onDrawableTouch(event);
	                }
	                return onViewTouch(event);
	            }
	            return false;
	            
	        }

	        /**
	         * Called for a press on the right icon; its return value becomes onTouch's, so false
	         * lets the view process the event too.
	         */
	        public abstract boolean onDrawableTouch(final MotionEvent event);

	        
	        /**
	         * Called for a press anywhere else in the view, with the same meaning for the return
	         * value.
	         */
	        public abstract boolean onViewTouch(final MotionEvent event);
	    }

}
