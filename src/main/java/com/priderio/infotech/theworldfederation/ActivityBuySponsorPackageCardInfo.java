/*
 * Collects payment-card details for buying a sponsor package for one business, or skips card entry
 * when the package price is zero or below. onCreate takes the package from
 * TWFGlobalVariable.M_CURRENT_PACKAGE_FOR_BUY and the business from
 * TWFGlobalVariable.M_BUSINESS_LIST at the intent's "position" index, then builds the views, sizes
 * them from the screen, and fills the month and card-type spinners. Pressing continue validates
 * the fields in a fixed order and, once they pass, writes them into the shared
 * TWFGlobalVariable.M_CARD_Map. The inner task then adds the ids, amount, email and country code
 * to that map, calls the rest manager off the main thread, and marks the business featured in the
 * local database on success.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;
import com.priderio.infotech.theworldfederation.helperclass.AppController;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Business;
import com.priderio.infotech.theworldfederation.model.SponsorPackage;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityBuySponsorPackageCardInfo extends Activity implements View.OnClickListener
{
   Context mContext;
   AppController appController;
   ImageLoader imageLoader;
   Typeface tf;

   Button bt_continue;
   EditText et_card_no, et_year, et_f_name, et_l_name, et_ccv_no;
   TextView tv_actionbar_title, tv_company_name, tv_msg;

   RelativeLayout actionbar;
   ImageView iv_logo, iv_back;
   Spinner sp_month, sp_card_type;
   NetworkImageView imageView_photo;

   /**
    * Trimmed copies of the form fields, refreshed on each continue press and then copied into the
    * card map.
    */
   String st_year = "", st_card_no = "", st_fname = "", st_lname = "", st_ccv_no = "", st_month = "";
   /**
    * "0" is the value of the placeholder month, so validation treats "0" as no month chosen.
    */
   String mSelectedMonthValue = "0";
   /**
    * Matches the first card-type entry, so validation can detect that no real card type was picked
    * by comparing against this text.
    */
   String mSelectedCardType = "Select Card Type";

   RelativeLayout left_view;
   LinearLayout body_card_details;

   ArrayAdapter<String> month_spinnerAdapter, card_spinnerAdapter;
   /**
    * Parallel lists: index i of the names and index i of the values describe the same month, for
    * example index 3 holds "March" and "3".
    */
   List<String> month_name_list = new ArrayList<String>();
   List<String> month_value_list = new ArrayList<String>();
   List<String> card_type_list = new ArrayList<String>();

   /**
    * Set once in onCreate and read later by the background task when it fills the request map.
    */
   String mCurrentPackageId = "";
   SponsorPackage mCurrentPackage = null;
   Business mCurrentBusiness;
   int mCurrentBusinessPosition = 0;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // The no-title feature has to be requested before setContentView, or Android rejects the
      // request.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.activity_buy_sponsor_payment_info);

      mContext = this;
      // The package must already be stored globally before this screen starts, because its id is
      // read straight away.
      mCurrentPackage = TWFGlobalVariable.M_CURRENT_PACKAGE_FOR_BUY;
      mCurrentPackageId = mCurrentPackage.getPackage_id();
      // Falls back to index 0 when no "position" extra was passed, so the first business in the
      // global list is used.
      mCurrentBusinessPosition = getIntent().getIntExtra("position", 0);
      mCurrentBusiness = TWFGlobalVariable.M_BUSINESS_LIST
            .get(mCurrentBusinessPosition);
      appController = new AppController(mContext);
      imageLoader = AppController.getInstance().getImageLoader();

      // initializeViews runs first because it creates the typeface that the spinner adapters built
      // in prepareResource apply to every row.
      initializeViews();
      setupViewDimension();

      prepareResource();

   }

   /**
    * Free packages only show the message view and hide the card form, so neither spinner gets an
    * adapter; paid packages get the month and card-type lists and their selection listeners.
    */
   private void prepareResource()
   {

      if (isFreeBusiness())
      {
         tv_msg.setVisibility(View.VISIBLE);
         body_card_details.setVisibility(View.GONE);
      }
      else
      {
         tv_msg.setVisibility(View.GONE);
         body_card_details.setVisibility(View.VISIBLE);

         // Entry 0 is a placeholder that validation rejects through its matching value "0".
         month_name_list.add("Select Month");
         month_name_list.add("January");
         month_name_list.add("February");
         month_name_list.add("March");
         month_name_list.add("April");
         month_name_list.add("May");
         month_name_list.add("June");
         month_name_list.add("July");
         month_name_list.add("August");
         month_name_list.add("September");
         month_name_list.add("October");
         month_name_list.add("November");
         month_name_list.add("December");

         month_value_list.add("0");
         month_value_list.add("1");
         month_value_list.add("2");
         month_value_list.add("3");
         month_value_list.add("4");
         month_value_list.add("5");
         month_value_list.add("6");
         month_value_list.add("7");
         month_value_list.add("8");
         month_value_list.add("9");
         month_value_list.add("10");
         month_value_list.add("11");
         month_value_list.add("12");

         // Both views of the month adapter use the shared thin typeface and draw row 0, the
         // placeholder, in dark grey and every real month in the base colour.
         month_spinnerAdapter = new ArrayAdapter<String>(mContext,
               R.layout.my_spinner_textview, month_name_list)
         {

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
               View v = super.getView(position, convertView, parent);
               if (position <= month_name_list.size())
               {
                  ((TextView) v).setTypeface(tf);
                  if (position == 0)
                     ((TextView) v).setTextColor(getResources().getColor(
                           R.color.dark_grey));
                  else
                     ((TextView) v).setTextColor(getResources().getColor(
                           R.color.base_color));

               }

               return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                  ViewGroup parent)
            {
               View v = super.getView(position, convertView, parent);
               if (position <= month_name_list.size())
               {
                  ((TextView) v).setTypeface(tf);
                  if (position == 0)
                     ((TextView) v).setTextColor(getResources().getColor(
                           R.color.dark_grey));
                  else
                     ((TextView) v).setTextColor(getResources().getColor(
                           R.color.base_color));

               }

               return v;
            }
         };

         month_spinnerAdapter
               .setDropDownViewResource(R.layout.my_spinner_textview);
         sp_month.setAdapter(month_spinnerAdapter);
         // Each selection stores the numeric month string from the parallel value list; picking
         // "December" at index 12 stores "12".
         sp_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
         {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                  View selectedItemView, int position, long id)
            {
               mSelectedMonthValue = month_value_list.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {

            }

         });

         // The first entry is the placeholder text that mSelectedCardType starts with and that
         // validation refuses.
         card_type_list.add("Select Card Type");
         card_type_list.add("Visa");
         card_type_list.add("MasterCard");
         card_type_list.add("Discover");
         card_type_list.add("Amex");
         card_type_list.add("Maestro");
         card_type_list.add("Solo");

         // Styled like the month adapter: placeholder row 0 in dark grey, real card types in the
         // base colour.
         card_spinnerAdapter = new ArrayAdapter<String>(mContext,
               R.layout.my_spinner_textview, card_type_list)
         {

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
               View v = super.getView(position, convertView, parent);
               if (position <= card_type_list.size())
               {
                  ((TextView) v).setTypeface(tf);
                  if (position == 0)
                     ((TextView) v).setTextColor(getResources().getColor(
                           R.color.dark_grey));
                  else
                     ((TextView) v).setTextColor(getResources().getColor(
                           R.color.base_color));

               }

               return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                  ViewGroup parent)
            {
               View v = super.getView(position, convertView, parent);
               if (position <= card_type_list.size())
               {
                  ((TextView) v).setTypeface(tf);
                  if (position == 0)
                     ((TextView) v).setTextColor(getResources().getColor(
                           R.color.dark_grey));
                  else
                     ((TextView) v).setTextColor(getResources().getColor(
                           R.color.base_color));

               }

               return v;
            }
         };
         card_spinnerAdapter
               .setDropDownViewResource(R.layout.my_spinner_textview);
         sp_card_type.setAdapter(card_spinnerAdapter);
         // Stores the chosen name itself, for example "Visa", which is later sent as "card_type"
         // in the card map.
         sp_card_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
         {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                  View selectedItemView, int position, long id)
            {
               mSelectedCardType = card_type_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
         });
      }
   }

   /**
    * Looks up every view, applies the Roboto Thin font from assets, and registers this activity as
    * click handler for the continue button and the back area.
    */
   private void initializeViews()
   {
      actionbar = (RelativeLayout) findViewById(R.id.actionbar);
      left_view = (RelativeLayout) findViewById(R.id.left_view);
      iv_back = (ImageView) findViewById(R.id.imageView_back);
      iv_logo = (ImageView) findViewById(R.id.imageView_logo);
      tv_actionbar_title = (TextView) findViewById(R.id.textView_actionbar_title);
      bt_continue = (Button) findViewById(R.id.button_continue);
      et_card_no = (EditText) findViewById(R.id.editText_card_number);
      et_f_name = (EditText) findViewById(R.id.editText_fname);
      et_l_name = (EditText) findViewById(R.id.editText_lname);
      et_ccv_no = (EditText) findViewById(R.id.editText_ccv_number);
      et_year = (EditText) findViewById(R.id.editText_year);
      sp_month = (Spinner) findViewById(R.id.spinner_month);
      sp_card_type = (Spinner) findViewById(R.id.spinner_card_type);
      tv_company_name = (TextView) findViewById(R.id.textView_company_name);
      imageView_photo = (NetworkImageView) findViewById(R.id.imageView_photo);
      body_card_details = (LinearLayout) findViewById(R.id.body_card_details);
      tv_msg = (TextView) findViewById(R.id.textView_msg);

      tv_actionbar_title.setText(getResources().getString(
            R.string.actionbar_title_buy_sponsor));
      // Kept in a field because the spinner adapters apply it each time they draw a row.
      tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
      tv_actionbar_title.setTypeface(tf);
      bt_continue.setTypeface(tf);
      et_card_no.setTypeface(tf);
      et_f_name.setTypeface(tf);
      et_l_name.setTypeface(tf);
      et_ccv_no.setTypeface(tf);
      et_year.setTypeface(tf);
      tv_msg.setTypeface(tf);
      tv_company_name.setTypeface(tf);
      ((TextView) findViewById(R.id.textView_title)).setTypeface(tf);
      ((TextView) findViewById(R.id.textView_expiry)).setTypeface(tf);

      bt_continue.setOnClickListener(this);
      left_view.setOnClickListener(this);

      // Tapping a field clears any validation error shown on it, so the message disappears once
      // the user goes back to edit.
      et_card_no.setOnClickListener(new View.OnClickListener()
      {

         @Override
         public void onClick(View v)
         {
            et_card_no.setError(null);

         }
      });

      et_f_name.setOnClickListener(new View.OnClickListener()
      {

         @Override
         public void onClick(View v)
         {
            et_f_name.setError(null);

         }
      });

      et_l_name.setOnClickListener(new View.OnClickListener()
      {

         @Override
         public void onClick(View v)
         {
            et_l_name.setError(null);

         }
      });

      et_year.setOnClickListener(new View.OnClickListener()
      {

         @Override
         public void onClick(View v)
         {
            et_year.setError(null);

         }
      });

      et_ccv_no.setOnClickListener(new View.OnClickListener()
      {

         @Override
         public void onClick(View v)
         {
            et_ccv_no.setError(null);

         }
      });

      // Fills the company name and the logo, which NetworkImageView loads through the shared
      // Volley ImageLoader from the business's trimmed logo URL.
      if (mCurrentBusiness != null)
      {
         tv_company_name.setText(mCurrentBusiness.getBiz_title().toString());
         String img_url = mCurrentBusiness.getBiz_logo().trim();
         imageView_photo.setImageUrl(img_url, imageLoader);
         Cache cache = AppController.getInstance().getRequestQueue().getCache();
         Cache.Entry entry = cache.get(img_url);
         if (entry != null)
         {
            try
            {
               String data = new String(entry.data, "UTF-8");

            }
            catch (UnsupportedEncodingException e)
            {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Sizes the action bar, logo, back area and the month/year row as fractions of the screen size,
    * overriding the sizes set in the layout.
    */
   private void setupViewDimension()
   {
      int Measuredwidth = 0;
      int Measuredheight = 0;
      Point size = new Point();
      WindowManager w = getWindowManager();

      // Display.getSize exists from API 13 on; older devices use the getWidth and getHeight calls
      // instead.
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

      // Integer percentages of screen height truncate: on a 1920-pixel-tall screen the logo is 172
      // pixels square and the action bar 230 pixels tall.
      int logo_size = (Measuredheight * 9) / 100;
      int action_bar_height = (Measuredheight * 12) / 100;

      int date_view_height = (int) getResources().getDimension(
            R.dimen.btn_height);

      // The expiry row spans the screen minus a horizontal margin on each side; with a 1080-pixel
      // width and 20-pixel margins this is 1040.
      int date_view_width = Measuredwidth
            - ((int) getResources().getDimension(
                  R.dimen.activity_horizontal_margin) * 2);
      // The month spinner takes 60% and the year field the rest minus 2 pixels: 1040 gives 624 and
      // 414.
      int month_width = (date_view_width * 60) / 100;
      int year_width = date_view_width - month_width - 2;

      RelativeLayout.LayoutParams actionbar_parm = new RelativeLayout.LayoutParams(
            Measuredwidth, action_bar_height);
      ((RelativeLayout) findViewById(R.id.actionbar))
            .setLayoutParams(actionbar_parm);

      LinearLayout.LayoutParams logo_parm = new LinearLayout.LayoutParams(
            logo_size, logo_size);
      ((ImageView) findViewById(R.id.imageView_logo))
            .setLayoutParams(logo_parm);

      // The back area fills the action bar width left over after the logo and a further 45 pixels,
      // for example 1080 - 172 - 45 = 863.
      LinearLayout.LayoutParams left_parm = new LinearLayout.LayoutParams(
            Measuredwidth - logo_size - 45, action_bar_height);
      ((RelativeLayout) findViewById(R.id.left_view))
            .setLayoutParams(left_parm);

      LinearLayout.LayoutParams month_spinner_parm = new LinearLayout.LayoutParams(
            month_width, date_view_height);
      sp_month.setLayoutParams(month_spinner_parm);

      LinearLayout.LayoutParams year_parm = new LinearLayout.LayoutParams(
            year_width, date_view_height);
      et_year.setLayoutParams(year_parm);

   }

   /**
    * Reads and trims every field, then for a paid package checks them in order: card number, card
    * type, first name, last name, month, year, CCV. Only the first failing check reports, by
    * focusing the field and setting an error, or for spinners by shaking them and showing a toast;
    * the purchase starts only when all checks pass.
    */
   private void sendInformationToServer()
   {
      st_card_no = et_card_no.getText().toString().trim();
      st_fname = et_f_name.getText().toString().trim();
      st_lname = et_l_name.getText().toString().trim();
      st_ccv_no = et_ccv_no.getText().toString().trim();
      st_year = et_year.getText().toString().trim();

      // Validation

      if (!isFreeBusiness())
      {
         // Only the length is checked, so any 16 characters left after trimming pass this step.
         if (!TextUtils.isEmpty(st_card_no) && st_card_no.length() == 16)
         {
            if (!mSelectedCardType.equalsIgnoreCase("Select Card Type"))
            {
               if (!TextUtils.isEmpty(st_fname))
               {
                  if (!TextUtils.isEmpty(st_lname))
                  {
                     // The placeholder month maps to "0", so this fails until a real month is
                     // chosen.
                     if (!(mSelectedMonthValue.equalsIgnoreCase("0")))
                     {
                        // The year must be exactly four characters, for example "2031"; "31"
                        // fails.
                        if (!TextUtils.isEmpty(st_year) && st_year.length() == 4)
                        {
                           if (!TextUtils.isEmpty(st_ccv_no)
                                 && st_ccv_no.length() == 3)
                           {
                              buySponsorPackage();
                           }
                           else
                           {
                              et_ccv_no.requestFocus();
                              et_ccv_no.setError(Html
                                    .fromHtml("<font color='white'>Enter 3 digit CCV no"));
                           }
                        }
                        else
                        {
                           et_year.requestFocus();
                           et_year.setError(Html
                                 .fromHtml("<font color='white'>Enter 4 digit Year"));
                        }

                     }
                     else
                     {
                        // Spinners cannot show an error icon, so a shake animation and a toast
                        // point the user to the missing choice.
                        Animation shake = AnimationUtils.loadAnimation(this,
                              R.anim.shake);
                        sp_month.startAnimation(shake);
                        Toast.makeText(mContext, "Please Select Month",
                              Toast.LENGTH_SHORT).show();
                     }

                  }
                  else
                  {
                     et_l_name.requestFocus();
                     et_l_name.setError(Html
                           .fromHtml("<font color='white'>Enter Last Namer"));
                  }
               }
               else
               {
                  et_f_name.requestFocus();
                  et_f_name.setError(Html
                        .fromHtml("<font color='white'>Enter First Namer"));
               }

            }
            else
            {
               Animation shake = AnimationUtils.loadAnimation(this,
                     R.anim.shake);
               sp_card_type.startAnimation(shake);
               Toast.makeText(mContext, "Please Select Card Type",
                     Toast.LENGTH_SHORT).show();
            }

         }
         else
         {
            et_card_no.requestFocus();
            et_card_no.setError(Html
                  .fromHtml("<font color='white'>Enter 16 digit card Number"));
         }
      }
      else
      {
         // Free packages skip all checks; the card form is hidden, so the map receives whatever
         // the fields hold together with the placeholder month "0" and card type.
         buySponsorPackage();
      }

   }

   private void buySponsorPackage()
   {
      // Every purchase, paid or free, copies the form fields into the shared card map that the
      // rest call reads.
      TWFGlobalVariable.M_CARD_Map.put("card_no", st_card_no);
      TWFGlobalVariable.M_CARD_Map.put("fname", st_fname);
      TWFGlobalVariable.M_CARD_Map.put("lname", st_lname);
      TWFGlobalVariable.M_CARD_Map.put("ccv_no", st_ccv_no);
      TWFGlobalVariable.M_CARD_Map.put("year", st_year);
      TWFGlobalVariable.M_CARD_Map.put("month", mSelectedMonthValue);
      TWFGlobalVariable.M_CARD_Map.put("card_type", mSelectedCardType);
      new BuyDSponsorPackageAsyncTask(this).execute();
   }

   /**
    * A price of "0" or "-5" counts as free, "9.99" does not, and an empty price string is treated
    * as paid. The price is converted with toString and Double.parseDouble, so it has to be
    * non-null and numeric, or those calls throw.
    */
   private boolean isFreeBusiness()
   {
      boolean isFreeBusiness = false;
      if (!(TWFUtils.isStringNullOrEmpty(mCurrentPackage.getPackage_price()
            .toString())))
      {
         if (Double.parseDouble(mCurrentPackage.getPackage_price().toString()) <= 0)
         {
            isFreeBusiness = true;
         }
      }
      return isFreeBusiness;
   }

   /**
    * Views are compared by identity, since only the continue button and the back area are
    * registered with this listener.
    */
   @Override
   public void onClick(View v)
   {
      if (v == bt_continue)
      {
         sendInformationToServer();
      }
      if (v == left_view)
      {
         onBackPressed();
      }

   }

   /**
    * finish is followed by overridePendingTransition so this screen closes with the custom in/out
    * animations instead of the default transition.
    */
   @Override
   public void onBackPressed()
   {
      super.onBackPressed();
      finish();
      overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
   }

   /**
    * Runs the purchase request on a background thread while a progress dialog that cannot be
    * cancelled blocks the screen, then reports the result on the main thread.
    */
   public class BuyDSponsorPackageAsyncTask extends
         AsyncTask<Void, Void, Void>
   {
      ProgressDialog pDialog;
      Activity mActivity;
      /**
       * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order,
       * so the result is set before it is read.
       */
      boolean status = false;

      public BuyDSponsorPackageAsyncTask(Activity activity)
      {
         mActivity = activity;
      }

      /**
       * Adds the device, member, email and country details from preferences, plus the package id,
       * business id and package price, to the card map already filled by buySponsorPackage, then
       * calls the rest manager with that map in place.
       */
      @Override
      protected Void doInBackground(Void... params)
      {
         String device_id = TWFUtils.getDeviceId(mContext);
         String user_id = TWFUtils.getMemberIdPreferences(mContext);
         String email = TWFUtils.getEmailIdPreferences(mContext);
         String country_code = TWFUtils.getCountryCodePreferences(mContext);
         TWFGlobalVariable.M_CARD_Map.put("package_id", mCurrentPackageId);
         TWFGlobalVariable.M_CARD_Map.put("biz_id",
               mCurrentBusiness.getBiz_id());
         TWFGlobalVariable.M_CARD_Map.put("amount",
               mCurrentPackage.getPackage_price());
         TWFGlobalVariable.M_CARD_Map.put("email", email);
         TWFGlobalVariable.M_CARD_Map.put("country_code", country_code);

         // The boolean result decides in onPostExecute whether the local database is updated.
         status = TWFRestcallManager.getInstance().buySponsorPackage(mContext,
               device_id, user_id);
         return null;
      }

      @Override
      protected void onPostExecute(Void result)
      {
         super.onPostExecute(result);
         // Only a successful call marks the business featured in the local database, looked up by
         // its trimmed business id.
         if (status)
         {
            TWFDatabaseHandler db = TWFDatabaseHandler
                  .getInstance(getApplicationContext());
            db.updateFeaturedBusiness(mCurrentBusiness.getBiz_id().toString()
                  .trim());
         }
         // Shows TWFGlobalVariable.M_MSG whether the call succeeded or not, then clears it so the
         // same text is not shown again later.
         Toast.makeText(mContext, TWFGlobalVariable.M_MSG, Toast.LENGTH_LONG)
               .show();
         TWFGlobalVariable.M_MSG = "";
         pDialog.dismiss();
         pDialog = null;
      }

      /**
       * Runs on the main thread before doInBackground; the dialog stays up until onPostExecute
       * dismisses it, and it cannot be cancelled by back or by touching outside it.
       */
      @Override
      protected void onPreExecute()
      {
         super.onPreExecute();
         pDialog = new ProgressDialog(mActivity);
         pDialog.setMessage("Loading Please Wait...");
         pDialog.setCancelable(false);
         pDialog.setCanceledOnTouchOutside(false);
         pDialog.show();
      }

   }

}
