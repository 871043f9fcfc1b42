/*
 * Shows a list of businesses beside a column of letters that narrows the list by the first letter
 * of each title. onCreate reads come_from from the launching intent, then binds views, sizes the
 * bars from the screen size and fills the lists. The full set is kept in temp and the shown rows
 * in data, which the adapter shares, so each letter tap rebuilds data from temp. A row tap opens
 * the sponsor package or business details screen, and the search bar replaces this screen with the
 * search screen.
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
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priderio.infotech.theworldfederation.adapter.BusinessAdapter;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.model.Business;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityBusinessListing extends Activity implements OnClickListener{
	
	Context mContext;
	
	RelativeLayout actionbar;
	RelativeLayout left_view;
	ImageView iv_back;
	ImageView iv_logo;
	TextView tv_actionbar_title;
	ListView lv_data;
	ListView lv_index;
	LinearLayout search_view;
	TextView tv_no_data;
	
	TWFDatabaseHandler db;
		
	Typeface tf;
	String item;
	BusinessAdapter adapter;
	/**
	 * Rows currently shown; each adapter is built over this same list, so clearing or refilling it
	 * changes what the list view displays.
	 */
	List<Business> data= new ArrayList<Business>();
	/**
	 * Unfiltered copy of every loaded business, so data can be cleared and rebuilt from it on each
	 * letter tap.
	 */
	List<Business> temp= new ArrayList<Business>();
	
	/**
	 * Position 0 is "*", which shows every business; positions 1 to 26 are the letters, compared
	 * after upper-casing with the first character of each title.
	 */
	final String[] alphabaticalList = new String[]{"*","a" ,"b", "c", "d", "e", "f", "g", "h", "i","j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t","u", "v", "w", "x", "y","z"};
	
	/**
	 * 1, the default when the intent has no extra, loads from the database; 3 hides the search bar
	 * and sends row taps to the sponsor package screen; any other value copies the global business
	 * list.
	 */
	int come_from=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_business_listing);
		mContext=this;
		db= TWFDatabaseHandler.getInstance(getApplicationContext());
		
		come_from=getIntent().getIntExtra("come_from", 1);
		
		// come_from must be read before initializeViews, which hides the search bar for value 3,
		// and initializeViews must run before prepareResources, which uses lv_index, tv_no_data
		// and tf.
		initializeViews();
		setupViewDimension();
		prepareResources();
		
	}
	
	private void prepareResources() {
		
		if(come_from==1){
			data=db.getAllBusiness();
		}else{
			// addAll copies the entries into data, so letter filtering can clear data without
			// emptying M_BUSINESS_LIST.
			data.addAll(TWFGlobalVariable.M_BUSINESS_LIST);
		}
		
		ArrayAdapter<String> alphabaticalListAdapter= new ArrayAdapter<String>(this,R.layout.listbar_index_textview,R.id.index,alphabaticalList){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast only works if the row layout's root is the TextView itself; each letter
				// gets the same thin typeface as the title.
				View v=super.getView(position, convertView, parent);
				((TextView)v).setTypeface(tf);
				return v;
			}
						
		};
		
		lv_index.setAdapter(alphabaticalListAdapter);
		lv_index.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		// With nothing loaded, only the no-data message shows and adapter stays null until a
		// letter tap finds matches.
		if(data.size()>0){
			tv_no_data.setVisibility(View.GONE);
			adapter=new BusinessAdapter(mContext, R.layout.listbar_business, data);
			lv_data.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			tv_no_data.setVisibility(View.VISIBLE);
		}
		
		if(temp.size()>0){
			temp.clear();
		}
		// temp is filled after the first load, so it holds the full set before any letter tap
		// clears data.
		temp.addAll(data);
		
		 
		lv_index.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// Example: tapping position 3 gives "c", upper-cased to "C"; a title "cafe" yields
				// subName "C" and is kept. Position 0 gives "*", which ordinary titles don't start
				// with, so the position==0 check adds every business instead.
				item= ((String)lv_index.getAdapter().getItem(position)).toUpperCase();
				data.clear();
				for(int i=0;i<temp.size();i++){
					String subName=temp.get(i).getBiz_title().toUpperCase().substring(0,1);
					if(subName.startsWith(item)){
						data.add(temp.get(i));
					}
					if(position==0){
						data.add(temp.get(i));
					}
					
				}
				if(data.size()>0 ){
					tv_no_data.setVisibility(View.GONE);
					adapter=new BusinessAdapter(mContext, R.layout.listbar_business, data);
					lv_data.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					tv_no_data.setVisibility(View.VISIBLE);
					// The previous adapter stays attached to data, which is now empty, so it is told.
					data.clear();
					if(adapter!=null)
						adapter.notifyDataSetChanged();
					Toast.makeText(mContext, "No Business With this initial !!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		lv_data.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				if(come_from==3){
					Intent intent=new Intent(getBaseContext(), ActivitySponsorPackage.class);
					// The sponsor screens read M_BUSINESS_LIST, so the tapped business's index
					// there is passed, not the row of the letter-narrowed list.
					intent.putExtra("position", TWFGlobalVariable.M_BUSINESS_LIST.indexOf(data.get(position)));
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
				}else{
					Intent intent=new Intent(getBaseContext(), ActivityBusinessDetails.class);
					// The details screen reads M_BUSINESS_LIST, so the tapped business's index
					// there is passed, not the row of the letter-narrowed list.
					intent.putExtra("position", TWFGlobalVariable.M_BUSINESS_LIST.indexOf(data.get(position)));
					
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
				}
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
		lv_index = (ListView)findViewById(R.id.sideIndex);
		search_view=(LinearLayout)findViewById(R.id.search_view);
		tv_no_data=(TextView)findViewById(R.id.no_data_msg);
		
		tv_actionbar_title.setText(getResources().getString(R.string.actionbar_title_business_list));
		
		//setting typeface
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		tv_actionbar_title.setTypeface(tf);
		
		//setting onClick Listener
		
		left_view.setOnClickListener(this);
		search_view.setOnClickListener(this);
		
		if(come_from==3){
			search_view.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Sizes the action bar, logo, title area and search bar as fractions of the screen, so the
	 * layout scales with the device.
	 */
	private void setupViewDimension() {
		
		int Measuredwidth = 0;
		int  Measuredheight = 0;
		Point size = new Point();
		
		WindowManager w = getWindowManager();

		// getSize needs API level 13; older devices use the deprecated width and height getters
		// instead.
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
		
		// Multiplying before dividing keeps the integer result close. Example: a 1080 by 1920
		// screen gives a logo of 172, an action bar of 230 and a search bar of 172 pixels.
		int logo_size=Measuredheight*9/100;
		int action_bar_height=Measuredheight*12/100;
		int search_bar_height=Measuredheight*9/100;
		
		RelativeLayout.LayoutParams actionbar_parm=new RelativeLayout.LayoutParams(Measuredwidth, action_bar_height);
		((RelativeLayout) findViewById(R.id.actionbar)).setLayoutParams(actionbar_parm);
		
		LinearLayout.LayoutParams logo_parm=new LinearLayout.LayoutParams(logo_size, logo_size);
		((ImageView) findViewById(R.id.imageView_logo)).setLayoutParams(logo_parm);
		
		// The title area takes the width left after the logo and a fixed 45 pixels: 1080 - 172 -
		// 45 = 863 in the example above.
		LinearLayout.LayoutParams left_parm=new LinearLayout.LayoutParams(Measuredwidth-logo_size-(15*3), action_bar_height);
		((RelativeLayout) findViewById(R.id.left_view)).setLayoutParams(left_parm);
		
		RelativeLayout.LayoutParams searchbar_parm=new RelativeLayout.LayoutParams(Measuredwidth, search_bar_height);
		((LinearLayout) findViewById(R.id.search_view)).setLayoutParams(searchbar_parm);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	@Override
	public void onClick(View v) {
		
		if(v==left_view){
			onBackPressed();
		}
		// Because this screen finishes, backing out of the search screen does not return to this
		// list.
		if(v==search_view){
			Intent intent=new Intent(getBaseContext(), ActivityBusinessListingSearch.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
		}
	}

}
