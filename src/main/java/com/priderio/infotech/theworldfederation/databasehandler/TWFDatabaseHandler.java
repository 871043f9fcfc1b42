/*
 * Keeps a local SQLite copy of categories, countries, states, cities, businesses, tags, reviews,
 * enquiries, sponsor packages and several report tables, and converts rows to and from the app's
 * model objects. Writers take org.json arrays or lists of model objects. Some wipe a table and
 * refill it; others insert each row and fall back to an update when a unique key already exists.
 * Readers run a query and build model objects from the cursor. The category, business, country,
 * state and city readers also clear and refill the shared maps and lists in TWFGlobalVariable, so
 * whichever of them ran last decides what those caches hold. getInstance hands out one shared
 * helper, and most methods open the database through it and close it again before returning.
 */
package com.priderio.infotech.theworldfederation.databasehandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Business;
import com.priderio.infotech.theworldfederation.model.Category;
import com.priderio.infotech.theworldfederation.model.City;
import com.priderio.infotech.theworldfederation.model.Country;
import com.priderio.infotech.theworldfederation.model.Enquiry;
import com.priderio.infotech.theworldfederation.model.Report;
import com.priderio.infotech.theworldfederation.model.Reviews;
import com.priderio.infotech.theworldfederation.model.SponsorPackage;
import com.priderio.infotech.theworldfederation.model.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper, so the framework creates the database file on first open and calls
 * onCreate at that point. The constructor also calls onCreate itself, and every method builds its
 * SQL from the constants declared below.
 */
public class TWFDatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "TWFDataBaseManager";

	// Table names

	private static final String TABLE_REVIEW = "review_master";
	private static final String TABLE_ENQUIRY = "enquiry_master";
	private static final String TABLE_PACKAGE = "package_master";
	private static final String TABLE_TAG = "tag_master";
	private static final String TABLE_CATEGORY = "category_master";
	private static final String TABLE_BUSINESS = "business_master";
	private static final String TABLE_STATE = "state_master";
	private static final String TABLE_CITY = "city_master";
	private static final String TABLE_COUNTRY = "country_master";
	/**
	 * The analytical table holds one row per business per year and month. Each of the three comp
	 * tables below holds one row per business and category, with a single counter column.
	 */
	private static final String TABLE_ANALYTICAL = "analytical_master";
	private static final String TABLE_COMPETITIVE_VIEWS = "comp_view_master";
	private static final String TABLE_COMPETITIVE_REVIEWS = "comp_review_master";
	private static final String TABLE_COMPETITIVE_ENQ = "comp_enq_master";

	// Common Column Names
	private static final String KEY_ID = "id";

	// TABLE_CATEGORY - Column Name
	private static final String KEY_BIZ_CAT_ID = "biz_cat_id";
	private static final String KEY_B_CAT_ID = "bcat_id";
	private static final String KEY_B_CAT_PARENT_ID = "bcat_parent_id";
	private static final String KEY_B_CAT_NAME = "bcat_name";
	private static final String KEY_B_CAT_DESC = "bcat_description";
	// TABLE_STATE - Column Names
	private static final String KEY_STATE_ID = "state_id";
	private static final String KEY_STATE_NAME = "state_name";
	private static final String KEY_COUNTRY_ID = "country_id";
	private static final String KEY_COUNTRY_NAME = "country_name";
	// TABLE_CITY - Column Names

	private static final String KEY_CITY_ID = "city_id";
	private static final String KEY_CITY_NAME = "city_name";

	// TABLE_BUSINESS - Column Names
	private static final String KEY_BIZ_ID = "biz_id";
	private static final String KEY_BIZ_TAGS = "biz_tags";
	private static final String KEY_BIZ_SPONSORED = "biz_sponsored";
	private static final String KEY_BIZ_SUMMARY = "biz_summary";
	private static final String KEY_BIZ_DESC = "biz_long_description";
	private static final String KEY_BIZ_ST_ADDR = "biz_street_address";
	private static final String KEY_BIZ_EMAIL = "biz_email";
	private static final String KEY_BIZ_CITY = "biz_city";
	private static final String KEY_BIZ_STATE = "biz_state";
	private static final String KEY_BIZ_COUNTRY = "biz_country";
	private static final String KEY_BIZ_ZIP = "biz_zipcode";
	private static final String KEY_BIZ_PHONE1_CODE = "biz_phone1_code";
	private static final String KEY_BIZ_PHONE2_CODE = "biz_phone2_code";
	private static final String KEY_BIZ_PHONE1 = "biz_phone1";
	private static final String KEY_BIZ_PHONE2 = "biz_phone2";
	private static final String KEY_BIZ_FAX_CODE = "biz_fax_code";
	private static final String KEY_BIZ_FAX = "biz_fax";
	private static final String KEY_BIZ_VIEWS = "biz_views";
	private static final String KEY_BIZ_REVIEWS = "biz_reviews";
	private static final String KEY_BIZ_TITLE = "biz_title";
	private static final String KEY_BIZ_LOGO = "biz_logo";
	private static final String KEY_BIZ_MEM_ID = "biz_member_id";
	/**
	 * The same column text as KEY_REV_BY_MEM_NAME. Each is declared in a different table, so the
	 * two never meet in any query here.
	 */
	private static final String KEY_BIZ_MEM_NAME = "member_name";
	
	// TABLE_TAG - Column Names
	private static final String KEY_TAG_ID = "tag_id";
	private static final String KEY_TAG_TEXT = "tag_text";

	// TABLE_REVIEW - Column Names
	private static final String KEY_REV_ID = "rev_id";
	private static final String KEY_REV_BIZ_ID = "rev_biz_id";
	private static final String KEY_REV_BY_MEM_ID = "rev_by_member_id";
	private static final String KEY_REV_BY_MEM_NAME = "member_name";
	private static final String KEY_REV_RATING = "rev_rating";
	private static final String KEY_REV_TITLE = "rev_title";
	private static final String KEY_REV_TEXT = "rev_text";
	private static final String KEY_REV_DATE = "review_date";

	// TABLE_ENQUIRY - Column Names
	private static final String KEY_ENQ_ID = "enq_id";
	private static final String KEY_ENQ_BIZ_ID = "enq_biz_id";
	/**
	 * The same text as KEY_BIZ_TITLE. The enquiry table stores its own copy of the business title,
	 * and both enquiry readers sort on it.
	 */
	private static final String KEY_ENQ_BIZ_TITLE = "biz_title";
	private static final String KEY_ENQ_MEM_ID = "enq_member_id";
	private static final String KEY_ENQ_NAME = "enq_name";
	private static final String KEY_ENQ_EMAIL = "enq_email";
	private static final String KEY_ENQ_MOB_NO = "enq_mobile_no";
	private static final String KEY_ENQ_TEXT = "enq_text";
	private static final String KEY_ENQ_DATE = "date_time";

	// TABLE_PACKAGE - Column Names
	private static final String KEY_PKG_ID = "package_id";
	private static final String KEY_PKG_NAME = "package_name";
	private static final String KEY_PKG_DURATION = "package_duration";
	private static final String KEY_PKG_CREDIT = "package_credits";
	private static final String KEY_PKG_PRICE = "package_price";
	private static final String KEY_PKG_TYPE = "package_type";
	private static final String KEY_PKG_DESC = "package_description";
	private static final String KEY_PKG_DOC = "DOC";

	
	// TABLE_ANALYTICAL_REPORT - Column Names
	private static final String KEY_REPORT_VIEWS = "views";
	private static final String KEY_REPORT_MON = "month";
	private static final String KEY_REPORT_YEAR = "year";
	private static final String KEY_REPORT_ENQ = "enqs";
	private static final String KEY_REPORT_REV = "reviews";
	
	/**
	 * Handle opened by the constructor so onCreate can run against it at once. The methods below
	 * fetch their own handle from getWritableDatabase or getReadableDatabase instead.
	 */
	SQLiteDatabase mdb ;
	
	/**
	 * Passed to TWFUtils.getMemberIdPreferences by the business list readers. They compare the
	 * member id it returns with each row's owner to set the ownBusiness flag.
	 */
	Context mContext;
	
	
	/**
	 * Set by the first getInstance call and reused from then on. It keeps the Context from that
	 * first call for as long as the process lives.
	 */
	private static TWFDatabaseHandler instance;

	/**
	 * getWritableDatabase opens the file and makes SQLiteOpenHelper call onCreate when the file is
	 * new. The explicit onCreate call then runs on every construction. Because each statement uses
	 * IF NOT EXISTS, it only adds tables that are missing from an existing file and leaves present
	 * ones and their rows untouched.
	 */
	public TWFDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext=context;
		mdb = this.getWritableDatabase();
		onCreate(mdb);
	}

	/**
	 * Being synchronized stops two threads from both seeing null and building two helpers. After
	 * the first call, the context argument is ignored.
	 */
	public static synchronized TWFDatabaseHandler getInstance(Context context) {
		// If the instance is null, create a new instance
		if (instance == null) {
			instance = new TWFDatabaseHandler( context);
		}
		// Return the instance
		return instance;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds one CREATE statement per table. Single-column UNIQUE keys exist only on biz_id,
		// rev_id, enq_id and package_id. The category, state, city, country and tag tables have
		// none, so their loaders delete all rows before refilling to avoid duplicates.
		String CREATE_CATEGORY_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_CATEGORY + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_B_CAT_ID + " TEXT," + KEY_B_CAT_PARENT_ID + " TEXT,"
				+ KEY_B_CAT_NAME + " TEXT," + KEY_B_CAT_DESC + " TEXT" + ")";
		String CREATE_STATE_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_STATE + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_STATE_ID + " TEXT," + KEY_COUNTRY_ID + " TEXT,"
				+ KEY_STATE_NAME + " TEXT" + ")";
		String CREATE_CITY_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_CITY + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_CITY_ID + " TEXT," + KEY_STATE_ID + " TEXT,"
				+ KEY_COUNTRY_ID + " TEXT," + KEY_CITY_NAME + " TEXT" + ")";
		String CREATE_COUNTRY_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_COUNTRY + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_COUNTRY_ID + " TEXT," + KEY_COUNTRY_NAME + " TEXT" + ")";
		// biz_id is NOT NULL UNIQUE. insertAllBusiness and insertBusiness depend on the insert
		// being ignored for a known biz_id so they can switch to an update. Every other column,
		// the view and review counts and the sponsored flag included, is TEXT and is compared and
		// sorted as text.
		String CREATE_BUSINESS_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_BUSINESS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_BIZ_ID + " TEXT NOT NULL UNIQUE," + KEY_BIZ_MEM_ID + " TEXT,"
				+ KEY_BIZ_MEM_NAME + " TEXT," + KEY_BIZ_CAT_ID + " TEXT,"
				+ KEY_BIZ_LOGO + " TEXT," + KEY_BIZ_TITLE + " TEXT,"
				+ KEY_BIZ_SUMMARY + " TEXT," + KEY_BIZ_DESC + " TEXT,"
				+ KEY_BIZ_ST_ADDR + " TEXT," + KEY_BIZ_EMAIL + " TEXT,"
				+ KEY_BIZ_CITY + " TEXT," + KEY_BIZ_STATE + " TEXT,"
				+ KEY_BIZ_COUNTRY + " TEXT," + KEY_BIZ_ZIP + " TEXT,"
				+ KEY_BIZ_PHONE1_CODE + " TEXT," + KEY_BIZ_PHONE2_CODE
				+ " TEXT," + KEY_BIZ_PHONE1 + " TEXT," + KEY_BIZ_PHONE2
				+ " TEXT," + KEY_BIZ_FAX_CODE + " TEXT," + KEY_BIZ_FAX
				+ " TEXT," + KEY_BIZ_TAGS + " TEXT," + KEY_BIZ_REVIEWS
				+ " TEXT," + KEY_BIZ_SPONSORED + " TEXT," + KEY_BIZ_VIEWS
				+ " TEXT)";
		// The tag table has no unique column, so a second insertAllTags would double every tag
		// without the delete that method runs first.
		String CREATE_TAG_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_TAG + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_TAG_ID + " TEXT," + KEY_TAG_TEXT + " TEXT" + ")";
		// rev_id is the upsert key for insertOrUpdateAllReviews. Two reviews with the same rev_id
		// cannot both be stored, and the later one overwrites the earlier.
		String CREATE_REVIEW_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_REVIEW + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_REV_ID + " TEXT NOT NULL UNIQUE," + KEY_REV_BIZ_ID
				+ " TEXT," + KEY_REV_BY_MEM_ID + " TEXT," + KEY_REV_RATING
				+ " TEXT," + KEY_REV_TITLE + " TEXT," + KEY_REV_TEXT
				+ " TEXT," + KEY_REV_BY_MEM_NAME + " TEXT," + KEY_REV_DATE
				+ " TEXT" + ")";
		String CREATE_ENQUIRY_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_ENQUIRY + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_ENQ_ID + " TEXT NOT NULL UNIQUE," + KEY_ENQ_BIZ_ID
				+ " TEXT," + KEY_ENQ_BIZ_TITLE + " TEXT," + KEY_ENQ_MEM_ID
				+ " TEXT," + KEY_ENQ_NAME + " TEXT," + KEY_ENQ_EMAIL
				+ " TEXT," + KEY_ENQ_MOB_NO + " TEXT," + KEY_ENQ_TEXT
				+ " TEXT," + KEY_ENQ_DATE + " TEXT" + ")";
		String CREATE_PACKAGE_TABLE = "CREATE TABLE " + " IF NOT EXISTS "
				+ TABLE_PACKAGE + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_PKG_ID + " TEXT NOT NULL UNIQUE," + KEY_PKG_NAME
				+ " TEXT," + KEY_PKG_DURATION + " TEXT," + KEY_PKG_CREDIT
				+ " TEXT," + KEY_PKG_PRICE + " TEXT," + KEY_PKG_DESC
				+ " TEXT," + KEY_PKG_TYPE + " TEXT," + KEY_PKG_DOC + " TEXT"
				+ ")";
		// The composite UNIQUE on biz_id, year and month allows exactly one row per business per
		// month. insertOrUpdateAllAnalyticalReport turns a repeated triple into an update through
		// it.
		String CREATE_ANALYTICAL_TABLE = "CREATE TABLE " + " IF NOT EXISTS " + TABLE_ANALYTICAL + "("
                + KEY_ID	+ " INTEGER PRIMARY KEY," + KEY_BIZ_ID + " TEXT NOT NULL," + KEY_BIZ_TITLE + " TEXT,"
                + KEY_REPORT_REV + " TEXT," + KEY_REPORT_VIEWS + " TEXT,"
                + KEY_REPORT_YEAR + " TEXT,"+ KEY_REPORT_MON + " TEXT, "
                + "UNIQUE( "
                + KEY_BIZ_ID +"," + KEY_REPORT_YEAR +"," + KEY_REPORT_MON
                + " )"+")";
		// UNIQUE on biz_id and biz_cat_id. Within one refill, a second report for the same
		// business and category is rejected rather than stored twice. The reviews and enquiry comp
		// tables below use the same key.
		String CREATE_COMPETITVE_VIEWS_TABLE = "CREATE TABLE " + " IF NOT EXISTS " + TABLE_COMPETITIVE_VIEWS + "("
                + KEY_ID	+ " INTEGER PRIMARY KEY," + KEY_BIZ_ID + " TEXT NOT NULL," + KEY_BIZ_TITLE + " TEXT,"
                +  KEY_BIZ_CAT_ID + " TEXT,"  + KEY_REPORT_VIEWS + " TEXT, "
                + "UNIQUE( "
                + KEY_BIZ_ID +"," + KEY_BIZ_CAT_ID
                + " )"+")";
		String CREATE_COMPETITVE_REVIEWS_TABLE = "CREATE TABLE " + " IF NOT EXISTS " + TABLE_COMPETITIVE_REVIEWS + "("
                + KEY_ID	+ " INTEGER PRIMARY KEY," + KEY_BIZ_ID + " TEXT NOT NULL," + KEY_BIZ_TITLE + " TEXT,"
                +  KEY_BIZ_CAT_ID + " TEXT,"  + KEY_REPORT_REV + " TEXT, "
                + "UNIQUE( "
                + KEY_BIZ_ID +"," + KEY_BIZ_CAT_ID
                + " )"+")";
		
		String CREATE_COMPETITVE_ENQ_TABLE = "CREATE TABLE " + " IF NOT EXISTS " + TABLE_COMPETITIVE_ENQ + "("
                + KEY_ID	+ " INTEGER PRIMARY KEY," + KEY_BIZ_ID + " TEXT NOT NULL," + KEY_BIZ_TITLE + " TEXT,"
                +  KEY_BIZ_CAT_ID + " TEXT,"  + KEY_REPORT_ENQ + " TEXT, "
                + "UNIQUE( "
                + KEY_BIZ_ID +"," + KEY_BIZ_CAT_ID
                + " )"+")";
		
		
		
		// No table references another, so the order of these statements does not affect creation.
		// Each one is a no-op when its table already exists.
		db.execSQL(CREATE_CATEGORY_TABLE);
		db.execSQL(CREATE_STATE_TABLE);
		db.execSQL(CREATE_CITY_TABLE);
		db.execSQL(CREATE_COUNTRY_TABLE);
		db.execSQL(CREATE_BUSINESS_TABLE);
		db.execSQL(CREATE_TAG_TABLE);
		db.execSQL(CREATE_REVIEW_TABLE);
		db.execSQL(CREATE_ENQUIRY_TABLE);
		db.execSQL(CREATE_PACKAGE_TABLE);
		db.execSQL(CREATE_ANALYTICAL_TABLE);
		db.execSQL(CREATE_COMPETITVE_VIEWS_TABLE);
		db.execSQL(CREATE_COMPETITVE_REVIEWS_TABLE);
		db.execSQL(CREATE_COMPETITVE_ENQ_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the whole comp views table with the given reports. The delete runs first, so an
	 * empty list leaves the table empty. db.insert returns -1 instead of throwing when a row
	 * breaks the UNIQUE(biz_id, biz_cat_id) key, so among duplicates the first report in the list
	 * is the one kept. The result is always true.
	 */
	public boolean insertAllCompetitveViews(List<Report> reportList ) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + TABLE_COMPETITIVE_VIEWS);
        // No transaction wraps the loop. Each insert is committed on its own, and a failure part
        // way leaves the earlier rows in place after the delete.
        for(Report report: reportList){
    		   ContentValues values = new ContentValues();
               values.put(KEY_BIZ_ID, report.getBiz_id());
               values.put(KEY_BIZ_TITLE, report.getBiz_title());
               values.put(KEY_REPORT_VIEWS, report.getViews());
               values.put(KEY_BIZ_CAT_ID, report.getBiz_cat_id());
            	   db.insert(TABLE_COMPETITIVE_VIEWS, null, values);
        }
       db.close(); // Closing database connection
        Log.d("Completed insert TABLE_COMPETITIVE_VIEWS >>>>>>>>>>>>>>>>>>>>>>>>>","Completed insert TABLE_COMPETITIVE_VIEWS");
        return true;
    }
  
	
	
	
	
	/**
	 * Same refill as the views method, but stores each report's review count in the reviews
	 * column. getAllCompetitiveReviews and the by-category reader read what this writes.
	 */
	public boolean insertAllCompetitveReviews(List<Report> reportList ) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + TABLE_COMPETITIVE_REVIEWS);
        for(Report report: reportList){
    		   ContentValues values = new ContentValues();
               values.put(KEY_BIZ_ID, report.getBiz_id());
               values.put(KEY_BIZ_TITLE, report.getBiz_title());
               values.put(KEY_REPORT_REV, report.getReviews());
               values.put(KEY_BIZ_CAT_ID, report.getBiz_cat_id());
              
               db.insert(TABLE_COMPETITIVE_REVIEWS, null, values);
        }
       db.close(); // Closing database connection
        Log.d("Completed insert TABLE_COMPETITIVE_REVIEWS >>>>>>>>>>>>>>>>>>>>>>>>>","Completed insert TABLE_COMPETITIVE_REVIEWS");
        return true;
    }
	
	/**
	 * Same refill again, with each report's enquiry count in the enqs column. Category grouping
	 * and lookup happen later, in getAllCompetitiveEnquiries and
	 * getAllCompetitiveEnquiriesByBusinessCategoryId.
	 */
	public boolean insertAllCompetitveEnquiries(List<Report> reportList ) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + TABLE_COMPETITIVE_ENQ);
        for(Report report: reportList){
    		   ContentValues values = new ContentValues();
               values.put(KEY_BIZ_ID, report.getBiz_id());
               values.put(KEY_BIZ_TITLE, report.getBiz_title());
               values.put(KEY_REPORT_ENQ, report.getEnqs());
               values.put(KEY_BIZ_CAT_ID, report.getBiz_cat_id());
              
               db.insert(TABLE_COMPETITIVE_ENQ, null, values);
        }
       db.close(); // Closing database connection
        Log.d("Completed insert TABLE_COMPETITIVE_ENQ >>>>>>>>>>>>>>>>>>>>>>>>>","Completed insert TABLE_COMPETITIVE_ENQ");
        return true;
    }
	
	 /**
	  * Writes the categories held in TWFGlobalVariable.M_CATEGORY_Map into the table after
	  * clearing it. The table ends up mirroring that map exactly, and an empty map leaves it
	  * empty. Insertion follows the map's value order rather than names, which does not matter
	  * because getAllCategory sorts by name when reading.
	  */
	 public boolean insertAllCategory() {
         SQLiteDatabase db = getWritableDatabase();
         db.execSQL("delete from " + TABLE_CATEGORY);
         ArrayList<Category> lstLCategory = new ArrayList<Category>();
 		 lstLCategory.addAll(TWFGlobalVariable.M_CATEGORY_Map.values());
         for(Category category: lstLCategory){
        		   ContentValues values = new ContentValues();
                   values.put(KEY_B_CAT_ID, category.getCategory_id());
                   values.put(KEY_B_CAT_PARENT_ID, category.getCategory_parent_id());
                   values.put(KEY_B_CAT_NAME, category.getCategory_name());
                   values.put(KEY_B_CAT_DESC, category.getDescription());
                   db.insert(TABLE_CATEGORY, null, values);
        }
        db.close(); // Closing database connection
         Log.d("Completed insert Category >>>>>>>>>>>>>>>>>>>>>>>>>","Completed insert Category");
         return true;
     }
	
	/**
	 * Clears the table, then inserts one row per array element, reading each field by the same key
	 * as its column name. optString yields an empty string for a missing key, so an absent field
	 * is stored as empty text rather than NULL. An exception stops the loop early, keeps the rows
	 * already written and still ends with true.
	 */
	public boolean insertAllCategory(JSONArray arr) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + TABLE_CATEGORY);
		int i = 0;
		try {
			for (i = 0; i < arr.length(); i++) {
				JSONObject post = arr.optJSONObject(i);
				ContentValues values = new ContentValues();
				values.put(KEY_B_CAT_ID, post.optString(KEY_B_CAT_ID));
				values.put(KEY_B_CAT_PARENT_ID, post
						.optString(KEY_B_CAT_PARENT_ID));
				values.put(KEY_B_CAT_NAME, post.optString(KEY_B_CAT_NAME));
				values.put(KEY_B_CAT_DESC, post.optString(KEY_B_CAT_DESC));
				db.insert(TABLE_CATEGORY, null, values);
			}
		} catch (Exception e) {
			db.close();
		}
		db.close(); // Closing database connection
		Log.d("Completed insert Category >>>>>>>>>>>>>>>>>>>>>>>>>","Completed insert Category");
		return true;
	}
	/*
	 * Analytical Table functions
	 */
	
	public boolean insertOrUpdateAllAnalyticalReport(List<Report> analytical_data) {
		// Upserts analytical rows one report at a time. Nothing is deleted, so months and
		// businesses missing from the list keep whatever was stored for them before.
		SQLiteDatabase db = getWritableDatabase();
		for (Report report: analytical_data) {
			ContentValues values = new ContentValues();
			values.put(KEY_BIZ_ID, report.getBiz_id());
			values.put(KEY_BIZ_TITLE, report.getBiz_title());
			values.put(KEY_REPORT_REV, report.getReviews());
			values.put(KEY_REPORT_VIEWS, report.getViews());
			values.put(KEY_REPORT_YEAR, report.getYear());
			values.put(KEY_REPORT_MON, report.getMonth());
			
			// CONFLICT_IGNORE makes the insert return -1 when a row with the same biz_id, year and
			// month already exists, and the update then overwrites that row. For example, a stored
			// row for business 7 with views "10", followed by a report for the same business, year
			// and month with views "12", leaves one row with views "12".
			long id =  db.insertWithOnConflict(TABLE_ANALYTICAL, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		    if(id == -1){
			    
		    	// The where clause uses the three columns of the UNIQUE key, so only the row that
		    	// blocked the insert is changed.
		    	id = db.update(TABLE_ANALYTICAL, values,
		    			KEY_BIZ_ID+"=? AND "+KEY_REPORT_YEAR+"=? AND "+KEY_REPORT_MON+"=?",
		    			new String[]{report.getBiz_id(), report.getYear(), report.getMonth()});
		    }	
				 
		}
		db.close(); // Closing database connection
		Log.d("Completed insert TABLE_ANALYTICAL >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert TABLE_ANALYTICAL");
		return true;
	}  
	
	/*
	 * Business Table functions
	 */

	public boolean insertAllBusiness(JSONArray arr) {
		

		// Merges the array into the business table without deleting first, so businesses absent
		// from the array remain stored. Each element's fields are read by their column names, and
		// missing keys become empty text.
		SQLiteDatabase db = getWritableDatabase();
		
		int i = 0;
		try {
			for (i = 0; i < arr.length(); i++) {

				JSONObject c = arr.optJSONObject(i);

				ContentValues values = new ContentValues();
				values.put(KEY_BIZ_ID, c.optString(KEY_BIZ_ID));
				values.put(KEY_BIZ_MEM_ID, c.optString(KEY_BIZ_MEM_ID));
				
				values.put(KEY_BIZ_MEM_NAME, c.optString(KEY_BIZ_MEM_NAME));
				values.put(KEY_BIZ_CAT_ID, c.optString(KEY_BIZ_CAT_ID));
				values.put(KEY_BIZ_LOGO, c.optString(KEY_BIZ_LOGO));
				values.put(KEY_BIZ_TITLE, c.optString(KEY_BIZ_TITLE));
				values.put(KEY_BIZ_SUMMARY, c.optString(KEY_BIZ_SUMMARY));
				values.put(KEY_BIZ_DESC, c.optString(KEY_BIZ_DESC));
				values.put(KEY_BIZ_ST_ADDR, c.optString(KEY_BIZ_ST_ADDR));
				values.put(KEY_BIZ_EMAIL, c.optString(KEY_BIZ_EMAIL));
				values.put(KEY_BIZ_CITY, c.optString(KEY_BIZ_CITY));
				values.put(KEY_BIZ_STATE, c.optString(KEY_BIZ_STATE));
				values.put(KEY_BIZ_COUNTRY, c.optString(KEY_BIZ_COUNTRY));
				values.put(KEY_BIZ_ZIP, c.optString(KEY_BIZ_ZIP));
				values.put(KEY_BIZ_PHONE1_CODE,
						c.optString(KEY_BIZ_PHONE1_CODE));
				values.put(KEY_BIZ_PHONE2_CODE,
						c.optString(KEY_BIZ_PHONE2_CODE));
				values.put(KEY_BIZ_PHONE1, c.optString(KEY_BIZ_PHONE1));
				values.put(KEY_BIZ_PHONE2, c.optString(KEY_BIZ_PHONE2));
				values.put(KEY_BIZ_FAX_CODE, c.optString(KEY_BIZ_FAX_CODE));
				values.put(KEY_BIZ_FAX, c.optString(KEY_BIZ_FAX));
				values.put(KEY_BIZ_VIEWS, c.optString(KEY_BIZ_VIEWS));
				values.put(KEY_BIZ_REVIEWS, c.optString(KEY_BIZ_REVIEWS));
				values.put(KEY_BIZ_TAGS,c.optString(KEY_BIZ_TAGS));
				values.put(KEY_BIZ_SPONSORED, c.optString(KEY_BIZ_SPONSORED));

				// A result of -1 means this biz_id is already stored. The update then rewrites
				// every column from the array, including logo, views, reviews, sponsored and tags,
				// whereas insertBusiness leaves those columns alone.
				long id =  db.insertWithOnConflict(TABLE_BUSINESS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			    if(id == -1){
				    
			    	// The update is keyed on the element's own biz_id, the same value that made
			    	// the insert conflict, so it targets that one row.
			    	id = db.update(TABLE_BUSINESS, values, KEY_BIZ_ID+"=?", new String[]{c.optString(KEY_BIZ_ID)});
			    }	
			}
							
		} catch (Exception e) {
			// An exception stops the merge. Elements before it are already stored, and the method
			// still returns true.
			db.close();
		}
		db.close(); // Closing database connection
		Log.d("Completed insert Business >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert Business");
		return true;
	}

	/**
	 * Inserts the business, or updates the stored row with the same biz_id (an edited business),
	 * which keeps its stored logo, views, reviews, sponsored, second phone, fax and tags: the
	 * form does not collect them.
	 */
	public boolean insertBusiness(Business business) {

		SQLiteDatabase db = getWritableDatabase();
		try {

				ContentValues values = new ContentValues();
				values.put(KEY_BIZ_ID, business.getBiz_id());
				values.put(KEY_BIZ_MEM_ID, business.getBiz_member_id());
				values.put(KEY_BIZ_MEM_NAME, business.getMember_name());
				values.put(KEY_BIZ_CAT_ID, business.getBiz_cat_id());
				values.put(KEY_BIZ_LOGO, business.getBiz_logo());
				values.put(KEY_BIZ_TITLE, business.getBiz_title());
				values.put(KEY_BIZ_SUMMARY, business.getBiz_summary());
				values.put(KEY_BIZ_DESC, business.getBiz_long_description());
				values.put(KEY_BIZ_ST_ADDR, business.getBiz_street_address());
				values.put(KEY_BIZ_EMAIL, business.getBiz_email());
				values.put(KEY_BIZ_CITY, business.getBiz_city());
				values.put(KEY_BIZ_STATE, business.getBiz_state());
				values.put(KEY_BIZ_COUNTRY, business.getBiz_country());
				values.put(KEY_BIZ_ZIP, business.getBiz_zipcode());
				values.put(KEY_BIZ_PHONE1_CODE,
						business.getBiz_phone1_code());
				values.put(KEY_BIZ_PHONE2_CODE,
						business.getBiz_phone2_code());
				values.put(KEY_BIZ_PHONE1, business.getBiz_phone1());
				values.put(KEY_BIZ_PHONE2, business.getBiz_phone2());
				values.put(KEY_BIZ_FAX_CODE, business.getBiz_fax_code());
				values.put(KEY_BIZ_FAX, business.getBiz_fax());
				values.put(KEY_BIZ_VIEWS, business.getBiz_views());
				values.put(KEY_BIZ_TAGS,business.getBiz_tags());
				values.put(KEY_BIZ_SPONSORED ,business.getBiz_sponsored());
				values.put(KEY_BIZ_REVIEWS,business.getBiz_reviews());
				
				// The update only sets columns present in values, so removing these nine keys is
				// what keeps their stored contents. For a new biz_id the insert succeeds and
				// stores all the fields, these nine included.
				if (db.insertWithOnConflict(TABLE_BUSINESS, null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
					for (String key : new String[] { KEY_BIZ_LOGO, KEY_BIZ_VIEWS, KEY_BIZ_REVIEWS, KEY_BIZ_SPONSORED,
							KEY_BIZ_PHONE2_CODE, KEY_BIZ_PHONE2, KEY_BIZ_FAX_CODE, KEY_BIZ_FAX, KEY_BIZ_TAGS })
						values.remove(key);
					db.update(TABLE_BUSINESS, values, KEY_BIZ_ID + "=?", new String[] { business.getBiz_id() });
				}

		} catch (Exception e) {
			db.close();
		}
		// Reset after every call, even when the catch block ran, so this global no longer holds
		// the id it had before the save.
		TWFGlobalVariable.myBusinessId = "";
		db.close(); // Closing database connection
		Log.d("Completed insert Business >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert Business");
		return true;
	}

	/*
	 * Country Table functions
	 */

	public boolean insertAllCountry(JSONArray arr) {

		// Refill: clears the country table, then inserts the id and name of each element. Because
		// the table has no unique key, the delete is what prevents repeated loads from duplicating
		// countries.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + TABLE_COUNTRY);

		int i = 0;
		try {
			for (i = 0; i < arr.length(); i++) {
				JSONObject post = arr.optJSONObject(i);
				ContentValues values = new ContentValues();
				values.put(KEY_COUNTRY_ID, post.optString(KEY_COUNTRY_ID));
				values.put(KEY_COUNTRY_NAME, post.optString(KEY_COUNTRY_NAME));
				db.insert(TABLE_COUNTRY, null, values);
			}
		} catch (Exception e) {
			db.close();
		}
		db.close(); // Closing database connection
		Log.d("Completed insert Country >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert Country");
		return true;
	}

	/**
	 * Sets biz_sponsored to "1" on the row with this biz_id. That moves the business ahead in
	 * getAllBusiness's order and lets the isFeatured filter of getAllBusinessByCategoryAndKeyword
	 * match it. The count of changed rows from update is discarded, so the result is true even
	 * when no row has that biz_id.
	 */
	public boolean updateFeaturedBusiness(String biz_id) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_BIZ_SPONSORED, "1");

		db.update(TABLE_BUSINESS, values, KEY_BIZ_ID + " = ?",
				new String[] { biz_id });

		return true;
	}

	
	/*
	 * Review Table functions
	 */

	public boolean insertOrUpdateAllReviews(List<Reviews> review_data) {
		// Upsert keyed on rev_id. New reviews are inserted, known ones are overwritten in full,
		// and stored reviews absent from the list are left untouched.
		SQLiteDatabase db = getWritableDatabase();
		
		for (Reviews reviews: review_data) {
			ContentValues values = new ContentValues();
			values.put(KEY_REV_ID, reviews.getRev_id());
			values.put(KEY_REV_BIZ_ID, reviews.getRev_biz_id());
			values.put(KEY_REV_BY_MEM_ID, reviews.getRev_by_member_id());
			values.put(KEY_REV_RATING, reviews.getRev_rating());
			values.put(KEY_REV_TITLE, reviews.getRev_title());
			values.put(KEY_REV_TEXT, reviews.getRev_text());
			values.put(KEY_REV_BY_MEM_NAME, reviews.getMember_name());
			values.put(KEY_REV_DATE, reviews.getReview_date());
			
			// -1 from the ignored insert signals an existing rev_id. The update then writes the
			// same values over that row, including its business, rating, text and date.
			long id =  db.insertWithOnConflict(TABLE_REVIEW, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		    if(id == -1){
			    
		    	id = db.update(TABLE_REVIEW, values, KEY_REV_ID+"=?", new String[]{reviews.getRev_id()});
		    }	
				  
		}
		db.close(); // Closing database connection
		Log.d("Completed insert Review >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert Review");
		return true;
	}
	
	
	/*
	 * Enquiry table function
	 */

	public boolean insertOrUpdateAllEnquiry(List<Enquiry> enquiry_data) {
		// Upsert keyed on enq_id, following the same pattern as the review method. Stored
		// enquiries missing from the list are never removed here.
		SQLiteDatabase db = getWritableDatabase();
		
		for (Enquiry enquiry: enquiry_data) {
			
			ContentValues values = new ContentValues();
			values.put(KEY_ENQ_ID, enquiry.getEnq_id());
			values.put(KEY_ENQ_BIZ_ID, enquiry.getEnq_biz_id());
			values.put(KEY_ENQ_BIZ_TITLE, enquiry.getBiz_title());
			values.put(KEY_ENQ_MEM_ID, enquiry.getEnq_member_id());
			values.put(KEY_ENQ_NAME, enquiry.getEnq_name());
			values.put(KEY_ENQ_EMAIL, enquiry.getEnq_email());
			values.put(KEY_ENQ_MOB_NO, enquiry.getEnq_mobile_no());
			values.put(KEY_ENQ_TEXT, enquiry.getEnq_text());
			values.put(KEY_ENQ_DATE, enquiry.getDate_time());
			
			// On a conflict, the update replaces every enquiry field except the local id column,
			// which keeps the value SQLite assigned when the row was first stored.
			long id =  db.insertWithOnConflict(TABLE_ENQUIRY, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		    if(id == -1){
			    
		    	id = db.update(TABLE_ENQUIRY, values, KEY_ENQ_ID+"=?", new String[]{enquiry.getEnq_id()});
		    }	
				
		}
		db.close(); // Closing database connection
		Log.d("Completed insert Enquiry >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert Enquiry");
		return true;
	}
	
	/*
	 * SponsorPackage table functions
	 */

	public boolean insertOrUpdateAllPackages(List<SponsorPackage> package_data) {
		// Upsert keyed on package_id. Stored packages missing from the list stay, so the table can
		// hold packages that the latest list no longer contains.
		SQLiteDatabase db = getWritableDatabase();
		
		for (SponsorPackage pkg: package_data) {
			
			ContentValues values = new ContentValues();
			values.put(KEY_PKG_ID, pkg.getPackage_id());
			values.put(KEY_PKG_NAME, pkg.getPackage_name());
			values.put(KEY_PKG_DURATION, pkg.getPackage_duration());
			values.put(KEY_PKG_CREDIT, pkg.getPackage_credits());
			values.put(KEY_PKG_PRICE, pkg.getPackage_price());
			values.put(KEY_PKG_DESC, pkg.getPackage_description());
			values.put(KEY_PKG_TYPE, pkg.getPackage_type());
			values.put(KEY_PKG_DOC, pkg.getDOC());
				
			 // -1 means this package_id is already stored, and the update then overwrites its
			 // name, duration, credits, price, description, type and DOC.
			 long id =  db.insertWithOnConflict(TABLE_PACKAGE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			    if(id == -1){
				    
			    	id = db.update(TABLE_PACKAGE, values, KEY_PKG_ID+"=?", new String[]{pkg.getPackage_id()});
			    }	
			
		}
		db.close(); // Closing database connection
		Log.d("Completed insert SponsorPackage >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert SponsorPackage");
		return true;
	}

	/*
	 * Tags table functions
	 */
	
	 public boolean insertAllTags(JSONArray arr) {
		  // Refill like the other lookup tables, but without a try block. An exception from the
		  // loop propagates to the caller and leaves the table holding only the tags written so
		  // far after the delete.
		  SQLiteDatabase db = getWritableDatabase();
		  db.execSQL("delete from "+ TABLE_TAG);

		  int i = 0;
		  for (i = 0; i<arr.length(); i++) {
		   JSONObject post = arr.optJSONObject(i);
		   ContentValues values = new ContentValues();
		   values.put(KEY_TAG_ID, post.optString(KEY_TAG_ID));
		   values.put(KEY_TAG_TEXT, post.optString(KEY_TAG_TEXT));
		   db.insert(TABLE_TAG, null, values);
		  }
		  db.close(); // Closing database connection
		  Log.d("Completed insert BusinessTags >>>>>>>>>>>>>>>>>>>>>>>>>","Completed insert BusinessTags");
		  return true;
	 }
	 
	/*
	 * State Table functions
	 */

	public boolean insertAllState(JSONArray arr) {
		// Clears and refills the state table. country_id is stored with each state so
		// getAllStateByContryId can filter by it, and an exception ends the loop early while still
		// returning true.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + TABLE_STATE);
		int i = 0;
		try {
			for (i = 0; i < arr.length(); i++) {
				JSONObject post = arr.optJSONObject(i);
				ContentValues values = new ContentValues();
				values.put(KEY_STATE_ID, post.optString(KEY_STATE_ID));
				values.put(KEY_COUNTRY_ID, post.optString(KEY_COUNTRY_ID));
				values.put(KEY_STATE_NAME, post.optString(KEY_STATE_NAME));
				db.insert(TABLE_STATE, null, values);
			}
		} catch (Exception e) {
			db.close();
		}
		db.close(); // Closing database connection
		Log.d("Completed insert State >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert State");
		return true;
	}

	/**
	 * Clears and refills the city table. Both state_id and country_id are stored with each city,
	 * so getAllCityByStateId can filter without a join.
	 */
	public boolean insertAllCity(JSONArray arr) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from " + TABLE_CITY);
		int i = 0;
		try {
			for (i = 0; i < arr.length(); i++) {
				JSONObject post = arr.optJSONObject(i);
				ContentValues values = new ContentValues();
				values.put(KEY_CITY_ID, post.optString(KEY_CITY_ID));
				values.put(KEY_STATE_ID, post.optString(KEY_STATE_ID));
				values.put(KEY_COUNTRY_ID, post.optString(KEY_COUNTRY_ID));
				values.put(KEY_CITY_NAME, post.optString(KEY_CITY_NAME));
				db.insert(TABLE_CITY, null, values);
			}
		} catch (Exception e) {
			db.close();
		}
		db.close(); // Closing database connection
		Log.d("Completed insert City >>>>>>>>>>>>>>>>>>>>>>>>>",
				"Completed insert City");
		return true;
	}



	// Getting all categories
	public List<Category> getAllCategory() {
		// Reads every category sorted by name ignoring case. It also rebuilds the shared category
		// caches from the same rows: the map keyed by bcat_id, and the list in sorted order.
		List<Category> categoryList = new ArrayList<Category>();
		String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY + " ORDER BY "+KEY_B_CAT_NAME+" COLLATE NOCASE ASC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// The caches are cleared before the loop, so an empty table leaves them empty rather than
		// holding categories from an earlier read.
		if(TWFGlobalVariable.M_CATEGORY_Map.size()>0){
			TWFGlobalVariable.M_CATEGORY_Map.clear();
		}
		if(TWFGlobalVariable.M_CATEGORY_LIST.size()>0){
			TWFGlobalVariable.M_CATEGORY_LIST.clear();
		}
		if (cursor.moveToFirst()) {
			do {
				Category cat = new Category();
				cat.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				cat.setCategory_id(cursor.getString(cursor
						.getColumnIndex(KEY_B_CAT_ID)));
				cat.setCategory_name(cursor.getString(cursor
						.getColumnIndex(KEY_B_CAT_NAME)));
				cat.setCategory_parent_id(cursor.getString(cursor
						.getColumnIndex(KEY_B_CAT_PARENT_ID)));
				cat.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_B_CAT_DESC)));

				categoryList.add(cat);
				// If two rows share a bcat_id, the map keeps the later one, while both the list
				// and the returned result hold both rows.
				TWFGlobalVariable.M_CATEGORY_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_B_CAT_ID)),cat);
				TWFGlobalVariable.M_CATEGORY_LIST.add(cat);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + categoryList);
		return categoryList;
	}

	/**
	 * Reads every business and rebuilds M_BUSINESS_Map and M_BUSINESS_LIST from the result. Each
	 * Business is flagged as the member's own when its owner matches the member id from
	 * preferences.
	 */
	public List<Business> getAllBusiness() {
		List<Business> businessList = new ArrayList<Business>();
		// biz_sponsored is TEXT and sorts descending as a string, so "1" lands before "0" and
		// sponsored businesses come first. Within each group, titles sort ignoring case, for
		// example "apple" before "Banana".
		String selectQuery = "SELECT  * FROM " + TABLE_BUSINESS + " ORDER BY "
				+ KEY_BIZ_SPONSORED + " DESC, "+KEY_BIZ_TITLE+" COLLATE NOCASE ASC";
		// Read once before the loop and compared with every row, so changing the preference during
		// the loop has no effect on this call.
		String member_id = TWFUtils.getMemberIdPreferences(mContext);
		
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if(TWFGlobalVariable.M_BUSINESS_Map.size()>0){
			TWFGlobalVariable.M_BUSINESS_Map.clear();
		}
		if(TWFGlobalVariable.M_BUSINESS_LIST.size()>0){
			TWFGlobalVariable.M_BUSINESS_LIST.clear();
		}
		
		
		if (cursor.moveToFirst()) {
			do {
				Business business = new Business();
				business.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				business.setBiz_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)));
				business.setBiz_member_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)));
				business.setMember_name(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_NAME)));
				business.setBiz_cat_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				business.setBiz_logo(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_LOGO)));
				business.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TITLE)));
				business.setBiz_summary(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SUMMARY)));
				business.setBiz_long_description(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_DESC)));
				business.setBiz_street_address(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ST_ADDR)));
				business.setBiz_email(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_EMAIL)));
				business.setBiz_city(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CITY)));
				business.setBiz_state(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_STATE)));
				business.setBiz_country(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_COUNTRY)));
				business.setBiz_zipcode(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ZIP)));
				business.setBiz_phone1_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1_CODE)));
				business.setBiz_phone2_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2_CODE)));
				business.setBiz_phone1(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1)));
				business.setBiz_phone2(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2)));
				business.setBiz_fax_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX_CODE)));
				business.setBiz_fax(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX)));
				business.setBiz_views(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_VIEWS)));
				business.setBiz_reviews(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_REVIEWS)));
				business.setBiz_tags(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TAGS)));
				
				business.setBiz_sponsored(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SPONSORED)));
				
				// equalsIgnoreCase makes the ownership match case-insensitive, so owner ids that
				// differ only in letter case count as the same member.
				if(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)).equalsIgnoreCase(member_id)){
					business.setOwnBusiness(true);
				}else{
					business.setOwnBusiness(false);
				}
				businessList.add(business);
				
				// The map is keyed by biz_id. The list is filled in one step after the loop, in
				// the same sorted order as the returned list.
				TWFGlobalVariable.M_BUSINESS_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)),business);
			} while (cursor.moveToNext());
			
			TWFGlobalVariable.M_BUSINESS_LIST.addAll(businessList);
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + businessList);
		return businessList;
	}

	/**
	 * Returns a blank Business from the default constructor when no row has this biz_id. Because
	 * biz_id is unique, the loop sees at most one row. ownBusiness is set true without checking
	 * the member id, and the global business caches are left as they were.
	 */
	public Business getBusinessByBusinessId(String business_id) {
		Business myBusiness = new Business();
		String selectQuery = "SELECT  * FROM " + TABLE_BUSINESS+" WHERE "+KEY_BIZ_ID+" = ?";
		
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { business_id });

		if (cursor.moveToFirst()) {
			do {
				Business business = new Business();
				business.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				business.setBiz_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)));
				business.setBiz_member_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)));
				business.setMember_name(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_NAME)));
				business.setBiz_cat_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				business.setBiz_logo(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_LOGO)));
				business.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TITLE)));
				business.setBiz_summary(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SUMMARY)));
				business.setBiz_long_description(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_DESC)));
				business.setBiz_street_address(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ST_ADDR)));
				business.setBiz_email(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_EMAIL)));
				business.setBiz_city(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CITY)));
				business.setBiz_state(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_STATE)));
				business.setBiz_country(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_COUNTRY)));
				business.setBiz_zipcode(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ZIP)));
				business.setBiz_phone1_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1_CODE)));
				business.setBiz_phone2_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2_CODE)));
				business.setBiz_phone1(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1)));
				business.setBiz_phone2(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2)));
				business.setBiz_fax_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX_CODE)));
				business.setBiz_fax(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX)));
				business.setBiz_views(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_VIEWS)));
				business.setBiz_reviews(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_REVIEWS)));
				business.setBiz_sponsored(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SPONSORED)));
				business.setBiz_tags(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TAGS)));
				
				business.setOwnBusiness(true);
				myBusiness = business;
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + myBusiness);
		return myBusiness;
	}

	/**
	 * Filters businesses by category, and optionally by the sponsored flag and a keyword, sorted
	 * by title ignoring case. The shared business caches are replaced with the result.
	 */
	public List<Business> getAllBusinessByCategoryAndKeyword(
			String category_id,String keyword,boolean isFeatured) {
		List<Business> businessList = new ArrayList<Business>();
		String member_id = TWFUtils.getMemberIdPreferences(mContext);
		String where="";
		String[] args = new String[] { category_id };
		
		// The featured filter compares with a literal '1' rather than a placeholder, so it adds no
		// entry to args.
		if(isFeatured){
			where = where+" AND b."+KEY_BIZ_SPONSORED+"='1'";
		}
		
		// args must list values in placeholder order: category first, then the three LIKE
		// patterns. For example, category "5" and keyword "tea" give args {"5", "%tea%", "%tea%",
		// "%tea%"}. A null or empty keyword adds no keyword filter, and args keep only the
		// category. SQLite's LIKE ignores case for ASCII letters.
		if(!TextUtils.isEmpty(keyword)){
			 where =where+" AND (b."+KEY_BIZ_TITLE+" LIKE ?"
			 									+" OR b."+KEY_BIZ_ST_ADDR+" LIKE ?"
				 								+" OR tg."+KEY_TAG_TEXT+" LIKE ?)";
			 // The keyword is bound as an argument so quotes in it cannot break the query
			 String pattern = "%" + keyword + "%";
			 args = new String[] { category_id, pattern, pattern, pattern };
		}
		// The LEFT JOIN keeps businesses with no matching tag row, whose tag columns come back
		// NULL. A business joins a tag only when its whole biz_tags text equals a tag_text. If
		// several tag rows share that text, the business appears once per match in the returned
		// list, while the map keeps one entry per biz_id.
		String selectQuery = "SELECT * FROM " + TABLE_BUSINESS + " AS b "
							+ "LEFT JOIN " + TABLE_TAG + " AS tg ON tg." + KEY_TAG_TEXT + " = b." + KEY_BIZ_TAGS
							+ " "
				+" WHERE b." + KEY_BIZ_CAT_ID + " = ?" 
				+ where +" ORDER BY b."+KEY_BIZ_TITLE+" COLLATE NOCASE ASC";
		
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, args);

		if(TWFGlobalVariable.M_BUSINESS_Map.size()>0){
			TWFGlobalVariable.M_BUSINESS_Map.clear();
		}
		if(TWFGlobalVariable.M_BUSINESS_LIST.size()>0){
			TWFGlobalVariable.M_BUSINESS_LIST.clear();
		}
		
		if (cursor.moveToFirst()) {
			do {
				Business business = new Business();
				business.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				business.setBiz_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)));
				
				business.setBiz_member_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)));
				business.setMember_name(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_NAME)));
				business.setBiz_cat_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				business.setBiz_logo(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_LOGO)));
				business.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TITLE)));
				business.setBiz_summary(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SUMMARY)));
				business.setBiz_long_description(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_DESC)));
				business.setBiz_street_address(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ST_ADDR)));
				business.setBiz_email(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_EMAIL)));
				business.setBiz_city(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CITY)));
				business.setBiz_state(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_STATE)));
				business.setBiz_country(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_COUNTRY)));
				business.setBiz_zipcode(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ZIP)));
				business.setBiz_phone1_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1_CODE)));
				business.setBiz_phone2_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2_CODE)));
				business.setBiz_phone1(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1)));
				business.setBiz_phone2(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2)));
				business.setBiz_fax_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX_CODE)));
				business.setBiz_fax(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX)));
				business.setBiz_views(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_VIEWS)));
				business.setBiz_reviews(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_REVIEWS)));
				business.setBiz_sponsored(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SPONSORED)));
				business.setBiz_tags(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TAGS)));
				
				if(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)).equalsIgnoreCase(member_id)){
					business.setOwnBusiness(true);
				}else{
					business.setOwnBusiness(false);
				}
				businessList.add(business);
				
				// Both the map and M_BUSINESS_LIST were cleared above, so after this call they
				// hold only this category's matches, not the full business list.
				TWFGlobalVariable.M_BUSINESS_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)),business);
			} while (cursor.moveToNext());
			
			TWFGlobalVariable.M_BUSINESS_LIST.addAll(businessList);
		}
		
		cursor.close();
		db.close();

		Log.i("Values", "" + businessList);
		return businessList;
	}

	/**
	 * Lists one member's businesses sorted by title and replaces the shared business caches with
	 * them. After this call, the caches hold only that member's businesses.
	 */
	public List<Business> getAllBusinessByMemberId(String member_id) {
		List<Business> businessList = new ArrayList<Business>();
		String selectQuery = "SELECT  * FROM " + TABLE_BUSINESS + " WHERE "
				+ KEY_BIZ_MEM_ID + " = ? ORDER BY "+KEY_BIZ_TITLE+" COLLATE NOCASE ASC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { member_id });

		if(TWFGlobalVariable.M_BUSINESS_Map.size()>0){
			TWFGlobalVariable.M_BUSINESS_Map.clear();
		}
		if(TWFGlobalVariable.M_BUSINESS_LIST.size()>0){
			TWFGlobalVariable.M_BUSINESS_LIST.clear();
		}
		
		if (cursor.moveToFirst()) {
			do {
				Business business = new Business();
				business.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				business.setBiz_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)));
				business.setBiz_member_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)));
				business.setMember_name(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_NAME)));
				business.setBiz_cat_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				business.setBiz_logo(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_LOGO)));
				business.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TITLE)));
				business.setBiz_summary(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SUMMARY)));
				business.setBiz_long_description(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_DESC)));
				business.setBiz_street_address(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ST_ADDR)));
				business.setBiz_email(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_EMAIL)));
				business.setBiz_city(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CITY)));
				business.setBiz_state(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_STATE)));
				business.setBiz_country(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_COUNTRY)));
				business.setBiz_zipcode(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ZIP)));
				business.setBiz_phone1_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1_CODE)));
				business.setBiz_phone2_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2_CODE)));
				business.setBiz_phone1(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1)));
				business.setBiz_phone2(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2)));
				business.setBiz_fax_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX_CODE)));
				business.setBiz_fax(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX)));
				business.setBiz_views(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_VIEWS)));
				
				business.setBiz_reviews(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_REVIEWS)));
				
				business.setBiz_sponsored(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SPONSORED)));
				
				business.setBiz_tags(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TAGS)));
				
				// Every row returned already has biz_member_id equal to member_id under SQLite's
				// default text comparison, so this case-insensitive check marks each one as the
				// member's own.
				if(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)).equalsIgnoreCase(member_id)){
					business.setOwnBusiness(true);
				}else{
					business.setOwnBusiness(false);
				}
				
				businessList.add(business);

				TWFGlobalVariable.M_BUSINESS_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)),business);
			} while (cursor.moveToNext());
			
			TWFGlobalVariable.M_BUSINESS_LIST.addAll(businessList);
		}
		cursor.close();
		db.close();

		Log.i("Values", "" + businessList);
		return businessList;
	}

	/**
	 * Substring match on title: the constraint is wrapped in % signs and bound as an argument, so
	 * "caf" matches "Blue Cafe". A null constraint becomes the text "%null%" through
	 * concatenation. Any % or _ it contains acts as a LIKE wildcard. The shared business caches
	 * are replaced with the matches.
	 */
	public List<Business> getAllBusinessByBusinessTitle(CharSequence constraint) {
		List<Business> businessList = new ArrayList<Business>();
		String member_id = TWFUtils.getMemberIdPreferences(mContext);
		String selectQuery = "SELECT  * FROM " + TABLE_BUSINESS + " WHERE "
				+ KEY_BIZ_TITLE + " LIKE ? ORDER BY "+KEY_BIZ_TITLE+" COLLATE NOCASE ASC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { "%" + constraint + "%" });

		if(TWFGlobalVariable.M_BUSINESS_Map.size()>0){
			TWFGlobalVariable.M_BUSINESS_Map.clear();
		}
		if(TWFGlobalVariable.M_BUSINESS_LIST.size()>0){
			TWFGlobalVariable.M_BUSINESS_LIST.clear();
		}
		
		if (cursor.moveToFirst()) {
			do {
				Business business = new Business();
				business.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				business.setBiz_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)));
				business.setBiz_member_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)));
				business.setMember_name(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_NAME)));
				business.setBiz_cat_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				business.setBiz_logo(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_LOGO)));
				business.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TITLE)));
				business.setBiz_summary(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SUMMARY)));
				business.setBiz_long_description(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_DESC)));
				business.setBiz_street_address(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ST_ADDR)));
				business.setBiz_email(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_EMAIL)));
				business.setBiz_city(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CITY)));
				business.setBiz_state(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_STATE)));
				business.setBiz_country(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_COUNTRY)));
				business.setBiz_zipcode(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ZIP)));
				business.setBiz_phone1_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1_CODE)));
				business.setBiz_phone2_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2_CODE)));
				business.setBiz_phone1(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE1)));
				business.setBiz_phone2(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_PHONE2)));
				business.setBiz_fax_code(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX_CODE)));
				business.setBiz_fax(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_FAX)));
				business.setBiz_views(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_VIEWS)));
				business.setBiz_reviews(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_REVIEWS)));
				
				business.setBiz_sponsored(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_SPONSORED)));
				business.setBiz_tags(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TAGS)));
				
				// Ownership here uses the member id from preferences rather than an argument, the
				// same rule getAllBusiness applies.
				if(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_MEM_ID)).equalsIgnoreCase(member_id)){
					business.setOwnBusiness(true);
				}else{
					business.setOwnBusiness(false);
				}
				
				businessList.add(business);
				TWFGlobalVariable.M_BUSINESS_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)),business);
			} while (cursor.moveToNext());
			TWFGlobalVariable.M_BUSINESS_LIST.addAll(businessList);
		}
		cursor.close();
		db.close();

		Log.i("Values", "" + businessList);
		return businessList;
	}

	/*
	 * Country Table functions
	 */

	// Getting all countries
	public List<Country> getAllCountry() {
		// Reads every country sorted by name ignoring case, and rebuilds M_COUNTRY_Map keyed by
		// country_id along with M_COUNTRY_LIST in that sorted order. If two rows share a
		// country_id, the map keeps the later one.
		List<Country> countryList = new ArrayList<Country>();
		String selectQuery = "SELECT  * FROM " + TABLE_COUNTRY + " ORDER BY "+KEY_COUNTRY_NAME+" COLLATE NOCASE ASC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if(TWFGlobalVariable.M_COUNTRY_Map.size()>0){
			TWFGlobalVariable.M_COUNTRY_Map.clear();
		}
		if(TWFGlobalVariable.M_COUNTRY_LIST.size()>0){
			TWFGlobalVariable.M_COUNTRY_LIST.clear();
		}
		
		if (cursor.moveToFirst()) {
			do {
				Country country = new Country();
				country.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				country.setCountry_id(cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY_ID)));
				country.setCountry_name(cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY_NAME)));
				
				countryList.add(country);

				TWFGlobalVariable.M_COUNTRY_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY_ID)),country);
				TWFGlobalVariable.M_COUNTRY_LIST.add(country);
			
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		Log.i("Values", "" + countryList);
		return countryList;
	}
	
	
	/**
	 * Returns the rows stored by insertAllCompetitveViews for one category, in storage order since
	 * there is no ORDER BY. Only id, biz_id, title, category and views are set on each Report.
	 */
	public List<Report> getAllCompetitiveViewsByBusinessCategoryId(String category_id) {
		List<Report> reportList = new ArrayList<Report>();
		String selectQuery = "SELECT  * FROM " + TABLE_COMPETITIVE_VIEWS +" WHERE "
				+ KEY_BIZ_CAT_ID + " = ?";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { category_id });

		if (cursor.moveToFirst()) {
			do {
				Report report = new Report();
				report.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				report.setBiz_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)));
				report.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TITLE)));
				report.setBiz_cat_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				report.setViews(cursor.getString(cursor
						.getColumnIndex(KEY_REPORT_VIEWS)));
				reportList.add(report);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + reportList);
		return reportList;
	}
	
	
	
	
	/**
	 * Same lookup on the comp reviews table. Each Report carries a review count in place of views,
	 * and rows come back in storage order.
	 */
	public List<Report> getAllCompetitiveReviewsByBusinessCategoryId(String category_id) {
		List<Report> reportList = new ArrayList<Report>();
		String selectQuery = "SELECT  * FROM " + TABLE_COMPETITIVE_REVIEWS +" WHERE "
				+ KEY_BIZ_CAT_ID + " = ?";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { category_id });

		if (cursor.moveToFirst()) {
			do {
				Report report = new Report();
				report.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				report.setBiz_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)));
				report.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TITLE)));
				report.setBiz_cat_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				report.setReviews(cursor.getString(cursor
						.getColumnIndex(KEY_REPORT_REV)));
				reportList.add(report);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + reportList);
		return reportList;
	}
	
	/**
	 * Same lookup on the comp enquiry table, setting enqs on each Report. An unknown category
	 * gives an empty list.
	 */
	public List<Report> getAllCompetitiveEnquiriesByBusinessCategoryId(String category_id) {
		List<Report> reportList = new ArrayList<Report>();
		String selectQuery = "SELECT  * FROM " + TABLE_COMPETITIVE_ENQ +" WHERE "
				+ KEY_BIZ_CAT_ID + " = ?";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { category_id });

		if (cursor.moveToFirst()) {
			do {
				Report report = new Report();
				report.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				report.setBiz_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)));
				report.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_TITLE)));
				report.setBiz_cat_id(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				report.setEnqs(cursor.getString(cursor
						.getColumnIndex(KEY_REPORT_ENQ)));
				reportList.add(report);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + reportList);
		return reportList;
	}

	
	
	
	
	/**
	 * Groups every comp enquiry row by category. The first query lists each distinct biz_cat_id.
	 * For each one, a second query on the same connection loads its rows into a list that becomes
	 * the map value. For example, rows for categories A, A and B give two keys: A with two reports
	 * and B with one.
	 */
	public HashMap<String ,List<Report>> getAllCompetitiveEnquiries() {
		List<Report> reportList = new ArrayList<Report>();
		HashMap<String, List<Report>> dataMap = new HashMap<String, List<Report>>();
		String selectQuery = "SELECT  DISTINCT("+KEY_BIZ_CAT_ID+") FROM " + TABLE_COMPETITIVE_ENQ ;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
			String selectQuery1 = "SELECT * FROM " + TABLE_COMPETITIVE_ENQ + " WHERE "
					+ KEY_BIZ_CAT_ID + " = ?";
			// The inner cursor is opened while the outer one is still open, and it is closed at
			// the end of each pass so only one inner cursor exists at a time.
			Cursor cursor2 = db.rawQuery(selectQuery1, new String[] { cursor.getString(cursor
							.getColumnIndex(KEY_BIZ_CAT_ID)) });

			if (cursor2.moveToFirst()) {
				do{
				
				Report report = new Report();
				report.setId(cursor2.getInt(cursor2.getColumnIndex(KEY_ID)));
				report.setBiz_id(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_ID)));
				report.setBiz_title(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_TITLE)));
				report.setBiz_cat_id(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				report.setEnqs(cursor2.getString(cursor2
						.getColumnIndex(KEY_REPORT_ENQ)));
				reportList.add(report);
				}while(cursor2.moveToNext());
			}
			cursor2.close();
				dataMap.put(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)), reportList);
				
				// A new list is started after each put. Reusing the old one would make every key
				// share a single list that keeps growing.
				reportList = new ArrayList<Report>();

		} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + reportList);
		return dataMap;
	}
	
	
	
	
	/**
	 * Same two-level grouping over the comp views table, returning a map from biz_cat_id to that
	 * category's reports with views set. An empty table gives an empty map.
	 */
	public HashMap<String ,List<Report>> getAllCompetitiveViews() {
		List<Report> reportList = new ArrayList<Report>();
		HashMap<String, List<Report>> dataMap = new HashMap<String, List<Report>>();
		String selectQuery = "SELECT  DISTINCT("+KEY_BIZ_CAT_ID+") FROM " + TABLE_COMPETITIVE_VIEWS ;
					
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
			String selectQuery1 = "SELECT * FROM " + TABLE_COMPETITIVE_VIEWS + " WHERE "
					+ KEY_BIZ_CAT_ID + " = ?";
			Cursor cursor2 = db.rawQuery(selectQuery1, new String[] { cursor.getString(cursor
							.getColumnIndex(KEY_BIZ_CAT_ID)) });

			if (cursor2.moveToFirst()) {
				do{
				
				Report report = new Report();
				report.setId(cursor2.getInt(cursor2.getColumnIndex(KEY_ID)));
				report.setBiz_id(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_ID)));
				report.setBiz_title(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_TITLE)));
				report.setBiz_cat_id(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				report.setViews(cursor2.getString(cursor2
						.getColumnIndex(KEY_REPORT_VIEWS)));
				reportList.add(report);
				}while(cursor2.moveToNext());
			}
			cursor2.close();
				dataMap.put(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)), reportList);
				
				reportList = new ArrayList<Report>();

		} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + reportList);
		return dataMap;
	}
	
	/**
	 * Same grouping over the comp reviews table, with each Report carrying its review count. The
	 * keys are the distinct categories stored by insertAllCompetitveReviews.
	 */
	public HashMap<String ,List<Report>> getAllCompetitiveReviews() {
		List<Report> reportList = new ArrayList<Report>();
		HashMap<String, List<Report>> dataMap = new HashMap<String, List<Report>>();
		String selectQuery = "SELECT  DISTINCT("+KEY_BIZ_CAT_ID+") FROM " + TABLE_COMPETITIVE_REVIEWS ;
					
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
			String selectQuery1 = "SELECT * FROM " + TABLE_COMPETITIVE_REVIEWS + " WHERE "
					+ KEY_BIZ_CAT_ID + " = ?";
			Cursor cursor2 = db.rawQuery(selectQuery1, new String[] { cursor.getString(cursor
							.getColumnIndex(KEY_BIZ_CAT_ID)) });

			if (cursor2.moveToFirst()) {
				do{
				
				Report report = new Report();
				report.setId(cursor2.getInt(cursor2.getColumnIndex(KEY_ID)));
				report.setBiz_id(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_ID)));
				report.setBiz_title(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_TITLE)));
				report.setBiz_cat_id(cursor2.getString(cursor2
						.getColumnIndex(KEY_BIZ_CAT_ID)));
				report.setReviews(cursor2.getString(cursor2
						.getColumnIndex(KEY_REPORT_REV)));
				reportList.add(report);
				}while(cursor2.moveToNext());
			}
			cursor2.close();
				dataMap.put(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_CAT_ID)), reportList);
				
				reportList = new ArrayList<Report>();

		} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + reportList);
		return dataMap;
	}
	
	
	/**
	 * Groups one year's analytical rows by business. It first finds the distinct biz_ids for that
	 * year, then loads each business's rows for the year under its biz_id key. Rows come back in
	 * storage order rather than by month, and a year with no rows gives an empty map.
	 */
	public HashMap<String ,List<Report>> getAllAnalyticalReportByYear(String year) {
		List<Report> reportList = new ArrayList<Report>();
		HashMap<String, List<Report>> dataMap = new HashMap<String, List<Report>>();
		String selectQuery = "SELECT  DISTINCT("+KEY_BIZ_ID+") FROM " + TABLE_ANALYTICAL +" WHERE "
				+ KEY_REPORT_YEAR + " = ?";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { year });

		if (cursor.moveToFirst()) {
			do {
				String selectQuery1 = "SELECT  * FROM " + TABLE_ANALYTICAL +" WHERE "
						+ KEY_REPORT_YEAR + " = ? AND "+KEY_BIZ_ID+" = ?";
				// The year is bound again together with the business id, so each list holds only
				// that year's months, even though the table stores other years for the same
				// business.
				Cursor cursor2 = db.rawQuery(selectQuery1, new String[] { year, cursor.getString(cursor
								.getColumnIndex(KEY_BIZ_ID)) });

				if (cursor2.moveToFirst()) {

					do {
						Report report = new Report();
						report.setId(cursor2.getInt(cursor2.getColumnIndex(KEY_ID)));
						report.setBiz_id(cursor2.getString(cursor2
								.getColumnIndex(KEY_BIZ_ID)));
						report.setBiz_title(cursor2.getString(cursor2
								.getColumnIndex(KEY_BIZ_TITLE)));
						report.setReviews(cursor2.getString(cursor2
								.getColumnIndex(KEY_REPORT_REV)));
						report.setViews(cursor2.getString(cursor2
								.getColumnIndex(KEY_REPORT_VIEWS)));
						
						report.setYear(cursor2.getString(cursor2
								.getColumnIndex(KEY_REPORT_YEAR)));
						report.setMonth(cursor2.getString(cursor2
								.getColumnIndex(KEY_REPORT_MON)));
						reportList.add(report);
					} while (cursor2.moveToNext());
				}
				cursor2.close();
				dataMap.put(cursor.getString(cursor
						.getColumnIndex(KEY_BIZ_ID)), reportList);
				reportList = new ArrayList<Report>();

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + reportList);
		return dataMap;
	}
	
	/**
	 * Returns one business's reviews ordered by rating ascending. rev_rating is TEXT, so the order
	 * is by string: single-character ratings come out in numeric order, but "10" would sort before
	 * "9".
	 */
	public List<Reviews> getAllReviewsByBusinessId(String business_id) {
		List<Reviews> reviewList = new ArrayList<Reviews>();
		String selectQuery = "SELECT  * FROM " + TABLE_REVIEW+" WHERE "
				+ KEY_REV_BIZ_ID + " = ? ORDER BY "+KEY_REV_RATING+" ASC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { business_id });

		if (cursor.moveToFirst()) {
			do {
				Reviews reviews = new Reviews();
				reviews.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				reviews.setRev_id(cursor.getString(cursor
						.getColumnIndex(KEY_REV_ID)));
				reviews.setRev_biz_id(cursor.getString(cursor
						.getColumnIndex(KEY_REV_BIZ_ID)));
				reviews.setRev_by_member_id(cursor.getString(cursor
						.getColumnIndex(KEY_REV_BY_MEM_ID)));
				reviews.setRev_rating(cursor.getString(cursor
						.getColumnIndex(KEY_REV_RATING)));
				reviews.setRev_title(cursor.getString(cursor
						.getColumnIndex(KEY_REV_TITLE)));
				reviews.setRev_text(cursor.getString(cursor
						.getColumnIndex(KEY_REV_TEXT)));
				reviews.setMember_name(cursor.getString(cursor
						.getColumnIndex(KEY_REV_BY_MEM_NAME)));
				reviews.setReview_date(cursor.getString(cursor
						.getColumnIndex(KEY_REV_DATE)));

				reviewList.add(reviews);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + reviewList);
		return reviewList;
	}

	/**
	 * Orders by biz_title descending with the default binary comparison, so case counts. For
	 * example, "apple" comes before "Zoo", because lowercase letters have higher codes than
	 * uppercase ones.
	 */
	public List<Enquiry> getAllEnquiries() {
		List<Enquiry> enquiryList = new ArrayList<Enquiry>();
		String selectQuery = "SELECT  * FROM " + TABLE_ENQUIRY +" ORDER BY "+KEY_ENQ_BIZ_TITLE+" DESC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Enquiry enquiry = new Enquiry();
				enquiry.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				enquiry.setEnq_id(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_ID)));
				enquiry.setEnq_biz_id(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_BIZ_ID)));
				enquiry.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_BIZ_TITLE)));
				enquiry.setEnq_member_id(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_MEM_ID)));
				enquiry.setEnq_name(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_NAME)));
				enquiry.setEnq_email(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_EMAIL)));
				enquiry.setEnq_mobile_no(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_MOB_NO)));
				enquiry.setEnq_text(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_TEXT)));
				enquiry.setDate_time(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_DATE)));

				enquiryList.add(enquiry);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + enquiryList);
		return enquiryList;
	}

	/**
	 * Reads every stored package with all its fields. The table is filled by
	 * insertOrUpdateAllPackages and is not cleared anywhere in this class.
	 */
	public List<SponsorPackage> getAllPackages() {
		List<SponsorPackage> pkgList = new ArrayList<SponsorPackage>();
		// package_duration is TEXT, so the order is by string. "6" sorts before "12" in DESC
		// because "6" is greater than "1".
		String selectQuery = "SELECT  * FROM " + TABLE_PACKAGE +" ORDER BY "+KEY_PKG_DURATION+" DESC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				SponsorPackage sponsorPackage = new SponsorPackage();
				sponsorPackage.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				sponsorPackage.setPackage_id(cursor.getString(cursor
						.getColumnIndex(KEY_PKG_ID)));
				sponsorPackage.setPackage_name(cursor.getString(cursor
						.getColumnIndex(KEY_PKG_NAME)));
				sponsorPackage.setPackage_duration(cursor.getString(cursor
						.getColumnIndex(KEY_PKG_DURATION)));
				sponsorPackage.setPackage_credits(cursor.getString(cursor
						.getColumnIndex(KEY_PKG_CREDIT)));
				sponsorPackage.setPackage_price(cursor.getString(cursor
						.getColumnIndex(KEY_PKG_PRICE)));
				sponsorPackage.setPackage_description(cursor.getString(cursor
						.getColumnIndex(KEY_PKG_DESC)));
				sponsorPackage.setPackage_type(cursor.getString(cursor
						.getColumnIndex(KEY_PKG_TYPE)));
				sponsorPackage.setDOC(cursor.getString(cursor
						.getColumnIndex(KEY_PKG_DOC)));

				pkgList.add(sponsorPackage);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + pkgList);
		return pkgList;
	}

	/**
	 * Filters enquiries on enq_member_id by exact text match, ordered by business title descending
	 * in the same case-sensitive way as getAllEnquiries.
	 */
	public List<Enquiry> getAllEnquiriesByMemberId(String member_id) {
		List<Enquiry> enquiryList = new ArrayList<Enquiry>();
		String selectQuery = "SELECT  * FROM " + TABLE_ENQUIRY+" WHERE "
				+ KEY_ENQ_MEM_ID + " = ? ORDER BY "+KEY_ENQ_BIZ_TITLE+" DESC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { member_id });

		if (cursor.moveToFirst()) {
			do {
				Enquiry enquiry = new Enquiry();
				enquiry.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				enquiry.setEnq_id(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_ID)));
				enquiry.setEnq_biz_id(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_BIZ_ID)));
				enquiry.setBiz_title(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_BIZ_TITLE)));
				enquiry.setEnq_member_id(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_MEM_ID)));
				enquiry.setEnq_name(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_NAME)));
				enquiry.setEnq_email(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_EMAIL)));
				enquiry.setEnq_mobile_no(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_MOB_NO)));
				enquiry.setEnq_text(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_TEXT)));
				enquiry.setDate_time(cursor.getString(cursor
						.getColumnIndex(KEY_ENQ_DATE)));

				enquiryList.add(enquiry);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + enquiryList);
		return enquiryList;
	}

	// Getting all states
	public List<State> getAllState() {
		// Reads every state sorted by name ignoring case, and rebuilds M_STATE_Map keyed by
		// state_id along with M_STATE_LIST in that sorted order.
		List<State> stateList = new ArrayList<State>();
		String selectQuery = "SELECT  * FROM " + TABLE_STATE + " ORDER BY "+KEY_STATE_NAME+" COLLATE NOCASE ASC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if(TWFGlobalVariable.M_STATE_Map.size()>0){
			TWFGlobalVariable.M_STATE_Map.clear();
		}
		if(TWFGlobalVariable.M_STATE_LIST.size()>0){
			TWFGlobalVariable.M_STATE_LIST.clear();
		}
		
		if (cursor.moveToFirst()) {
			do {
				State state = new State();
				state.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				state.setCountry_id(cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY_ID)));
				state.setState_id(cursor.getString(cursor
						.getColumnIndex(KEY_STATE_ID)));
				state.setState_name(cursor.getString(cursor
						.getColumnIndex(KEY_STATE_NAME)));
				// Adding stateList to list
				stateList.add(state);
				TWFGlobalVariable.M_STATE_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_STATE_ID)),state);
				TWFGlobalVariable.M_STATE_LIST.add(state);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + stateList);
		return stateList;
	}

	// Getting all cities
	public List<City> getAllCity() {
		// Reads every city sorted by name ignoring case, and rebuilds M_CITY_Map keyed by city_id
		// along with M_CITY_LIST in that sorted order.
		List<City> cityList = new ArrayList<City>();
		String selectQuery = "SELECT  * FROM " + TABLE_CITY+" ORDER BY "+KEY_CITY_NAME+" COLLATE NOCASE ASC";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if(TWFGlobalVariable.M_CITY_Map.size()>0){
			TWFGlobalVariable.M_CITY_Map.clear();
		}
		if(TWFGlobalVariable.M_CITY_LIST.size()>0){
			TWFGlobalVariable.M_CITY_LIST.clear();
		}
		
		
		if (cursor.moveToFirst()) {
			do {
				City city = new City();
				city.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				city.setCountry_id(cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY_ID)));
				city.setState_id(cursor.getString(cursor
						.getColumnIndex(KEY_STATE_ID)));
				city.setCity_id(cursor.getString(cursor
						.getColumnIndex(KEY_CITY_ID)));
				city.setCity_name(cursor.getString(cursor
						.getColumnIndex(KEY_CITY_NAME)));
				// Adding cityList to list
				cityList.add(city);
				
				TWFGlobalVariable.M_CITY_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_CITY_ID)),city);
				TWFGlobalVariable.M_CITY_LIST.add(city);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + cityList);
		return cityList;
	}

	// Getting all states of a country
	public List<State> getAllStateByContryId(String country_id) {
		// Replaces the shared state caches with this country's states only, so a lookup in
		// M_STATE_Map for another country's state finds nothing until getAllState runs again.
		// There is no ORDER BY, so rows come back in storage order, unlike getAllState's name
		// order.
		List<State> stateList = new ArrayList<State>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_STATE
				+ " WHERE " + KEY_COUNTRY_ID + " =?",
				new String[] { country_id });

		if(TWFGlobalVariable.M_STATE_Map.size()>0){
			TWFGlobalVariable.M_STATE_Map.clear();
		}
		if(TWFGlobalVariable.M_STATE_LIST.size()>0){
			TWFGlobalVariable.M_STATE_LIST.clear();
		}
		
		
		if (cursor.moveToFirst()) {
			do {
				State state = new State();
				state.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				state.setCountry_id(cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY_ID)));
				state.setState_id(cursor.getString(cursor
						.getColumnIndex(KEY_STATE_ID)));
				state.setState_name(cursor.getString(cursor
						.getColumnIndex(KEY_STATE_NAME)));

				// Adding stateList to list
				stateList.add(state);

				TWFGlobalVariable.M_STATE_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_STATE_ID)),state);
				TWFGlobalVariable.M_STATE_LIST.add(state);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + stateList);
		return stateList;
	}

	// Getting all cities of a state
	public List<City> getAllCityByStateId(String state_id) {
		// Replaces the shared city caches with this state's cities only, in storage order.
		// getAllCity restores the full set.
		List<City> cityList = new ArrayList<City>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CITY + " WHERE "
				+ KEY_STATE_ID + " =?", new String[] { state_id });

		if(TWFGlobalVariable.M_CITY_Map.size()>0){
			TWFGlobalVariable.M_CITY_Map.clear();
		}
		if(TWFGlobalVariable.M_CITY_LIST.size()>0){
			TWFGlobalVariable.M_CITY_LIST.clear();
		}
		
		if (cursor.moveToFirst()) {
			do {
				City city = new City();
				city.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				city.setCountry_id(cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY_ID)));
				city.setState_id(cursor.getString(cursor
						.getColumnIndex(KEY_STATE_ID)));
				city.setCity_id(cursor.getString(cursor
						.getColumnIndex(KEY_CITY_ID)));
				city.setCity_name(cursor.getString(cursor
						.getColumnIndex(KEY_CITY_NAME)));
				// Adding cityList to list
				cityList.add(city);

				TWFGlobalVariable.M_CITY_Map.put(cursor.getString(cursor
						.getColumnIndex(KEY_CITY_ID)),city);
				TWFGlobalVariable.M_CITY_LIST.add(city);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.i("Values", "" + cityList);
		return cityList;
	}

	/**
	 * Returns an empty string when no row matches. If several rows share the id, the loop ends
	 * holding the last one's name.
	 */
	public String getCountryNameFromCountryId(String country_id) {
		String country_name = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + KEY_COUNTRY_NAME + " FROM "
				+ TABLE_COUNTRY + " WHERE " + KEY_COUNTRY_ID + " =?",
				new String[] { country_id });
		if (cursor.moveToFirst()) {
			do {
				country_name = cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY_NAME));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return country_name;
	}

	/**
	 * Same single-name lookup on the state table. With no matching state_id the initial empty
	 * string is returned.
	 */
	public String getStateNameFromStateId(String state_id) {
		String state_name = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + KEY_STATE_NAME + " FROM "
				+ TABLE_STATE + " WHERE " + KEY_STATE_ID + " =?",
				new String[] { state_id });
		if (cursor.moveToFirst()) {
			do {
				state_name = cursor.getString(cursor
						.getColumnIndex(KEY_STATE_NAME));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return state_name;
	}

	/**
	 * Same single-name lookup on the city table, matching city_id exactly as text.
	 */
	public String getCityNameFromCityId(String city_id) {
		String city_name = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + KEY_CITY_NAME + " FROM "
				+ TABLE_CITY + " WHERE " + KEY_CITY_ID + " =?",
				new String[] { city_id });
		if (cursor.moveToFirst()) {
			do {
				city_name = cursor.getString(cursor
						.getColumnIndex(KEY_CITY_NAME));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return city_name;
	}
	/**
	 * Same lookup on the category table, matching bcat_id and returning bcat_name. It reads the
	 * table directly and does not use M_CATEGORY_Map.
	 */
	public String getCategoryNameFromCategoryId(String category_id) {
		String category_name = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + KEY_B_CAT_NAME + " FROM "
				+ TABLE_CATEGORY + " WHERE " + KEY_B_CAT_ID + " =?",
				new String[] { category_id });
		if (cursor.moveToFirst()) {
			do {
				category_name = cursor.getString(cursor
						.getColumnIndex(KEY_B_CAT_NAME));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return category_name;
	}

}
