/*
 * Sends the app's requests to a listings web service under BASE_URL and turns the JSON replies
 * into booleans, model lists and shared global state. Reads go through getJSONFromUrl, which
 * issues a GET and parses the body, while writes build form parameters and hand them to
 * JSONParser.makeHttpRequest as a POST. A reply counts as success when its "status" field is the
 * string "1"; the server's "msg" text travels back through TWFGlobalVariable.M_MSG, and other
 * results land in TWFUtils preferences or in TWFGlobalVariable maps and fields. Each request
 * writes the shared jObj field, so one call's reply is replaced by the next call on the same
 * instance. Caught JSON and network errors surface as false, an empty or partial list, or
 * unchanged global state rather than as exceptions.
 */
package com.priderio.infotech.theworldfederation.restcallmanager;

import android.content.Context;
import android.util.Log;

import com.priderio.infotech.theworldfederation.CommonUtilities;
import com.priderio.infotech.theworldfederation.R;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Category;
import com.priderio.infotech.theworldfederation.model.Enquiry;
import com.priderio.infotech.theworldfederation.model.Report;
import com.priderio.infotech.theworldfederation.model.Reviews;
import com.priderio.infotech.theworldfederation.model.SponsorPackage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * TheWorldFederationRestCallHelper call webservice and parse response data
 * 
 */

public class TWFRestcallManager {

	/**
	 * Created lazily by getInstance on first use; the constructor is public, so code can still
	 * make separate instances that do not share the fields below.
	 */
	private static TWFRestcallManager instance;

	/**
	 * This variable stores json string of response obtained from web service
	 */
	public static String response = null;
	/**
	 * Scratch state for getJSONFromUrl: the response stream, the raw body text and the parsed
	 * reply.
	 */
	InputStream is = null;
	/**
	 * Also assigned by each POST method, so after any call it holds that call's reply or null
	 * until the next call on this instance.
	 */
	JSONObject jObj = null;
	String json = "";

	private String tag = "TheWorldFederationRestCallHelper";
	
	/**
	 * Class constructor.
	 */
	public TWFRestcallManager() {
	}

	/**
	 * This method is initializing instance.
	 * 
	 * @return instance of TWFRestcallManager
	 */
	public synchronized static TWFRestcallManager getInstance() {
		// The method is synchronized on the class, so two threads calling at once still receive
		// one shared object.
		if (instance == null) {
			instance = new TWFRestcallManager();
		}
		return instance;
	}

	/**
	 * This method is getter for response.
	 * 
	 * @return String response as JSON
	 */
	public String getResponse() {
		return response;
	}

	/**
	 * Prefix of every endpoint. Methods append a fixed path such as "login/" or a string resource,
	 * and GET methods then append ids in path form. Because it ends in a slash, appended paths
	 * start right after it.
	 */
	String BASE_URL = "https://www.listings.example/api/user/";
	/**
	 * 
	 * Function to get Json data
	 * */
	public JSONObject getJSONFromUrl(String designation_url)
			throws JSONException {

		// Making HTTP request; nothing of an earlier request is kept
		is = null;
		json = "";
		jObj = null;
		try {
			// defaultHttpClient
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(designation_url);
			// Runs synchronously and blocks the calling thread until the server answers.
			HttpResponse httpResponse = httpClient.execute(getRequest);
			// The HTTP status code is not examined, so an error page body is read and handed to
			// the JSON parser like any other reply.
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			// When any of these is caught, is stays null; the read below then fails and the method
			// ends up returning null.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Decodes the body as UTF-8 through an 8-char buffer. A null stream makes this
			// constructor throw, the catch below logs it, and json stays "".
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets "\n" back, so the body {"status":"1"} becomes {"status":"1"} plus
				// a newline, which the JSON parser accepts because trailing whitespace is skipped.
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}

		// try parse the string to a JSON object
		try {
			// An empty json, left by a failed request or read, makes this throw, so the caller
			// receives null. Callers then fail on their first getString and end up in their own
			// catch blocks.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// return JSON object
		return jObj;

	}

	/**
	 * 
	 * Function to Verify mobile no if it is already used for registration
	 * */
	public boolean verifyMobile(Context context, String url_register,
			String getmobile, String Device_Type, String name, String devID) {

		boolean m_Success = false;
		// Building Parameters
		JSONParser jsonParser = new JSONParser();
		String status = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Posts the mobile number, device type and device id, with the value of the parameter name
		// sent as device_token.
		params.add(new BasicNameValuePair("mobile", getmobile));
		params.add(new BasicNameValuePair("device_type", Device_Type));
		params.add(new BasicNameValuePair("device_token", name));
		params.add(new BasicNameValuePair("device_id", devID));

		Log.d("VauesPosted", params.toString());
		// Calling Web Service API and retriving JSON response
		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			// A null reply from makeHttpRequest ends the call here, before anything is logged.
			if (jObj == null) {
				return m_Success;
			}
			status = jObj.getString("status");
			// The message is read and discarded, but reading it still throws JSONException when
			// the key is absent; the catch below only prints that.
			jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);

		return m_Success;

	}
	
	
	/**
	 * 
	 * Function to Verify login
	 * */
	public boolean doLogin(Context context, String email_id, String password,
			String device_Type, String device_token, String device_id) {

		boolean m_Success = false;
		// Building Parameters
		JSONParser jsonParser = new JSONParser();
		String status = "";
		String msg = "";
		
		// Each field stays "" unless the data object supplies it. A missing key throws at its
		// getString, which leaves that field and every one read after it empty.
		String member_id = "";
		String mem_city = "";
		String mem_country = "";
		String mem_street_add = "";
		String mem_dob = "";
		String mem_f_name = "";
		String mem_l_name = "";
		String email = "";
		String mem_zipcode = "";
		String mem_state = "";
		String mem_available_credits = "";
		String sponsor = "";
		String device_token_org = "";
		
		// Login is posted to BASE_URL plus the fixed path "login/".
		String url_register = BASE_URL + "login/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email_id", email_id));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("device_type", device_Type));
		params.add(new BasicNameValuePair("device_token", device_token));
		params.add(new BasicNameValuePair("device_id", device_id));

		// Calling Web Service API and retriving JSON response
		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			// Returning here skips the M_MSG assignment below, so M_MSG keeps whatever an earlier
			// call left in it.
			if (jObj == null) {
				return m_Success;
			}
			status = jObj.getString("status");
			msg = jObj.getString("msg");
			// The member data is read only when the server reports status "1".
			if(status.equals("1")){
				JSONObject data_obj = jObj.getJSONObject("data");
				if (data_obj != null) {  
					member_id = data_obj.getString("member_id");
					mem_city = data_obj.getString("mem_city");
					mem_country = data_obj.getString("mem_country");
					mem_street_add = data_obj.getString("mem_street_add");
					mem_dob = data_obj.getString("mem_dob");
					mem_f_name = data_obj.getString("mem_f_name");
					mem_l_name = data_obj.getString("mem_l_name");
					email = data_obj.getString("email");
					mem_zipcode = data_obj.getString("mem_zipcode");
					mem_state = data_obj.getString("mem_state");
					mem_available_credits = data_obj.getString("mem_available_credits");
					sponsor = data_obj.getString("sponsor");
					// Keeps the token returned by the server; this, not the device_token that was
					// sent, is what setDeviceDetails stores below.
					device_token_org = data_obj.getString("device_token");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		// Written for failed logins too, and also after a parse error, as long as a reply arrived.
		TWFGlobalVariable.M_MSG = msg;
		// Success depends only on status, even when reading data threw part-way. For example, a
		// data object without mem_state still stores the login, with mem_state,
		// mem_available_credits, sponsor and the device token left as "".
		if (status.equals("1")) {
			// Stores the typed email_id and password with the logged-in flag set to true, next to
			// the email value that the server returned.
			TWFUtils.setLoginPreferences(context, true, email_id, member_id, password,
					mem_city, mem_country, mem_street_add, mem_dob, mem_f_name,
					mem_l_name, email, mem_zipcode, mem_state, mem_available_credits, sponsor);
			TWFUtils.setDeviceDetails(context, device_Type, device_id, device_token_org);
			m_Success = true;
		}

		return m_Success;

	}
	
	/**
	 * 
	 * Function to Retrieve password
	 * */
	public boolean doRetrivePassword(Context context, String email_id,
			String device_Type, String device_token, String device_id) {

		boolean m_Success = false;
		// Building Parameters
		JSONParser jsonParser = new JSONParser();
		String status = "";
		String msg = "";
		// Cleared up front so that the message seen afterwards belongs only to this request.
		TWFGlobalVariable.M_MSG = "";

		String url_register = BASE_URL + "forgotpassword/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email_id", email_id));
		params.add(new BasicNameValuePair("device_type", device_Type));
		params.add(new BasicNameValuePair("device_token", device_token));
		params.add(new BasicNameValuePair("device_id", device_id));

		Log.d("VauesPosted", params.toString());
		// Calling Web Service API and retriving JSON response
		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			if (jObj != null) {

				status = jObj.getString("status");
				msg = jObj.getString("msg");
			} else {

				// With no reply, msg becomes "Failed" while status stays "", so the method returns
				// false and callers still get a message.
				msg = "Failed";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		TWFGlobalVariable.M_MSG = msg;
		if (status.equals("1")) {
			m_Success = true;
		}

		return m_Success;

	}

	/**
	 * 
	 * Function to Verify registration
	 * */
	public boolean doRegister(Context mContext, String category_id, String mem_username, String mem_f_name,
			String mem_l_name, String email_id, String password, String devID, 
			String device_type, String regId) {

		boolean m_Success = false;
		// Building Parameters
		JSONParser jsonParser = new JSONParser();
		String status = "";
		String msg = "";
		// doUpdate posts to this same path, sending mem_id and the profile fields instead of the
		// registration fields.
		String url_register = BASE_URL + "registration/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("device_id", devID));
		params.add(new BasicNameValuePair("device_type", device_type));
		params.add(new BasicNameValuePair("device_token", regId));
		params.add(new BasicNameValuePair("category_id", category_id));
		params.add(new BasicNameValuePair("mem_username", mem_username));
		params.add(new BasicNameValuePair("mem_f_name", mem_f_name));
		params.add(new BasicNameValuePair("mem_l_name", mem_l_name));
		params.add(new BasicNameValuePair("email_id", email_id));
		params.add(new BasicNameValuePair("password", password));
		
		// Calling Web Service API and retriving JSON response
		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			if (jObj == null) {
				// A null reply returns false before M_MSG is written.
				return m_Success;
			}
			status = jObj.getString("status");
			msg = jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		TWFGlobalVariable.M_MSG = msg;
		if (status.equals("1")) {
			// After a successful registration only the email and password are stored, with the
			// flag false and every profile field blank.
			TWFUtils.setLoginPreferences(mContext, false, email_id, "", password, "",
					"", "", "", "", "", "", "", "", "", "");
			// Saves the device id, type and token exactly as they were sent.
			TWFUtils.setDeviceDetails(mContext, device_type, devID, regId);
			
			CommonUtilities.displayMessage(mContext, "true");
			m_Success = true;
		}

		return m_Success;

	}
	
	/**
	 * 
	 * Function to update biness views
	 * @param business_id id of the viewed business
	 * */
	public boolean updateBusinessViews(Context context,String business_id, String uid) {

		boolean m_Success = false;
		// Building Parameters
		JSONParser jsonParser = new JSONParser();
		String status = "";
		// The path comes from the update_business_views_url string resource appended to BASE_URL.
		String url_register = BASE_URL
				+ context.getResources().getString(R.string.update_business_views_url);
				
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The business id is posted under the key "id", along with the uid.
		params.add(new BasicNameValuePair("id", business_id));
		params.add(new BasicNameValuePair("uid", uid));
		Log.d("VauesPosted", params.toString());
		// Calling Web Service API and retriving JSON response
		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			if (jObj == null) {
				return m_Success;
			}
			status = jObj.getString("status");
			// Read only for its side effect: a missing msg throws here, and the catch leaves
			// status as already read.
			jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		if (status.equals("1")) {
			m_Success = true;
		}

		return m_Success;

	}
	
	/**
	 * 
	 * Function to buy Sponsor package
	 * */
	public boolean buySponsorPackage(Context context,String uid, String user_id) {

		boolean m_Success = false;
		// Building Parameters
		JSONParser jsonParser = new JSONParser();
		String status = "";
		String url_register = BASE_URL
				+ context.getResources().getString(R.string.buy_sponsor_package_url);
				
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("user_id", user_id));
		// Card and billing values are read from TWFGlobalVariable.M_CARD_Map, which has to be
		// filled before this call. Some keys are renamed on the way, for example "card_type" is
		// sent as "cardtype" and "ccv_no" as "ccv2".
		params.add(new BasicNameValuePair("package_id", TWFGlobalVariable.M_CARD_Map.get("package_id")));
		params.add(new BasicNameValuePair("biz_id", TWFGlobalVariable.M_CARD_Map.get("biz_id")));
		params.add(new BasicNameValuePair("amount", TWFGlobalVariable.M_CARD_Map.get("amount")));
		params.add(new BasicNameValuePair("card_no", TWFGlobalVariable.M_CARD_Map.get("card_no")));
		params.add(new BasicNameValuePair("cardtype", TWFGlobalVariable.M_CARD_Map.get("card_type")));
		params.add(new BasicNameValuePair("f_card_name", TWFGlobalVariable.M_CARD_Map.get("fname")));
		params.add(new BasicNameValuePair("l_card_name", TWFGlobalVariable.M_CARD_Map.get("lname")));
		params.add(new BasicNameValuePair("card_month", TWFGlobalVariable.M_CARD_Map.get("month")));
		params.add(new BasicNameValuePair("card_year", TWFGlobalVariable.M_CARD_Map.get("year")));
		params.add(new BasicNameValuePair("ccv2", TWFGlobalVariable.M_CARD_Map.get("ccv_no")));
		params.add(new BasicNameValuePair("email", TWFGlobalVariable.M_CARD_Map.get("email")));
		params.add(new BasicNameValuePair("country_code", TWFGlobalVariable.M_CARD_Map.get("country_code")));
		params.add(new BasicNameValuePair("street_add", TWFGlobalVariable.M_CARD_Map.get("street")));
		params.add(new BasicNameValuePair("city", TWFGlobalVariable.M_CARD_Map.get("city")));
		params.add(new BasicNameValuePair("state", TWFGlobalVariable.M_CARD_Map.get("state")));
		params.add(new BasicNameValuePair("country", TWFGlobalVariable.M_CARD_Map.get("country")));
		params.add(new BasicNameValuePair("bill_zipcode", TWFGlobalVariable.M_CARD_Map.get("zip")));
		
		// Calling Web Service API and retriving JSON response
		try {
			// Cleared before the request so that a null reply leaves an empty message instead of a
			// previous one.
			TWFGlobalVariable.M_MSG = "";
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			if (jObj == null) {
				// Returning here skips the clear below, so the card data stays in the map.
				return m_Success;
			}
			status = jObj.getString("status");
			TWFGlobalVariable.M_MSG = jObj.getString("msg");
			// Runs only after status and msg have both been read; if either key is missing, the
			// exception skips this clear.
			TWFGlobalVariable.M_CARD_Map.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		if (status.equals("1")) {
			m_Success = true;
		}

		return m_Success;

	}
		
	
	/**
	 * 
	 * Function to get all categories of business
	 * */
	public boolean downloadBusinessCategory(Context mContext, String uid) {

		// GET URL is BASE_URL, then the category_url resource, then uid.
		String business_view_url = BASE_URL
				+ mContext.getResources().getString(R.string.category_url) + uid;

		try {
			// A failed request returns null, and the next line then throws NullPointerException;
			// the outer catch turns that into true.
			JSONObject json = getJSONFromUrl(business_view_url);
			JSONArray results = json.getJSONArray("data");
			// validate response
			if (results == null) {
				return true;
			}
			// An empty array returns true and leaves M_CATEGORY_Map as it was.
			if (results.length() <= 0) {
				return true;
			}
			
			//clear existing date if there is any
			if(TWFGlobalVariable.M_CATEGORY_Map.size()>0){
				// Cleared only once new entries have arrived, so the categories are replaced, not
				// merged.
				TWFGlobalVariable.M_CATEGORY_Map.clear();
			}

			// only a failure while parsing the entries is reported as false
			try {
				for (int i = 0; i < results.length(); i++) {
					JSONObject c = results.getJSONObject(i);
					Category category = new Category();
					category.setCategory_id(c.optString("bcat_id"));
					category.setCategory_parent_id(c.optString("bcat_parent_id"));
					category.setCategory_name(c.optString("bcat_name"));
					category.setDescription(c.optString("bcat_description"));
									
					// The key is read with getString, which throws for a missing id, while the
					// optString calls above give "". With three entries where the second lacks
					// bcat_id, the map holds only the first and the method returns false. A
					// repeated bcat_id overwrites the earlier entry.
					TWFGlobalVariable.M_CATEGORY_Map.put(c.getString("bcat_id"), category);

				}
			} catch (Exception e) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Request and response failures also report true; only the entry loop can yield false.
			return true;
		}
	}
	
	/**
	 * Posts the business fields to "addbusiness/", with myBusiness_id sent as "id". The biz_id
	 * from the reply is stored in TWFGlobalVariable.myBusinessId, and the method returns true when
	 * status is "1".
	 */
	public boolean addEditBusiness(Context context,String device_id, String biz_member_id,
			String biz_cat_id, String biz_logo, String biz_title,
			String biz_summary,	String biz_long_description,
			String biz_street_address, String biz_email, String biz_city, String biz_state,
			String biz_country, String biz_zipcode, String biz_phone1_code, String biz_phone1,
			String biz_sponsored,String myBusiness_id) {

		boolean m_Success = false;
		// Building Parameters
		JSONParser jsonParser = new JSONParser();
		String status = "";
		String msg = "";

		String url_register = BASE_URL + "addbusiness/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The device_id argument is sent under the key "uid".
		params.add(new BasicNameValuePair("uid", device_id));
		params.add(new BasicNameValuePair("biz_member_id", biz_member_id));
		params.add(new BasicNameValuePair("biz_cat_id", biz_cat_id));
		params.add(new BasicNameValuePair("biz_logo", biz_logo));
		params.add(new BasicNameValuePair("biz_title", biz_title));
		params.add(new BasicNameValuePair("biz_summary", biz_summary));
		params.add(new BasicNameValuePair("biz_long_description", biz_long_description));
		params.add(new BasicNameValuePair("biz_street_address", biz_street_address));
		params.add(new BasicNameValuePair("biz_email", biz_email));
		params.add(new BasicNameValuePair("biz_city", biz_city));
		params.add(new BasicNameValuePair("biz_state", biz_state));
		params.add(new BasicNameValuePair("biz_country", biz_country));
		params.add(new BasicNameValuePair("biz_zipcode", biz_zipcode));
		params.add(new BasicNameValuePair("biz_phone1_code", biz_phone1_code));
		params.add(new BasicNameValuePair("biz_phone1", biz_phone1));
		params.add(new BasicNameValuePair("biz_sponsored", biz_sponsored));
		params.add(new BasicNameValuePair("id", myBusiness_id));

		Log.d("VauesPosted", params.toString());
		// Calling Web Service API and retriving JSON response
		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			// A null reply returns false with M_MSG and myBusinessId untouched.
			if (jObj == null) {
				return m_Success;
			}
			status = jObj.getString("status");
			msg = jObj.getString("msg");
			// Read after status and msg. If biz_id is missing, myBusinessId keeps its old value,
			// yet a "1" status still makes the method return true.
			TWFGlobalVariable.myBusinessId = jObj.getString("biz_id");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		TWFGlobalVariable.M_MSG = msg;
		if (status.equals("1")) {
			m_Success = true;
		}

		return m_Success;

	}

	/**
	 * 
	 * Function to Verify update profile
	 * */
	public boolean doUpdate(Context mContext, String mem_id, String st_f_name,
			String st_l_name, String st_email, String st_dob,
			String st_st_addr, String st_country_id,
			String st_state_id, String st_city_id, String st_zip) {

		boolean m_Success = false;
		// Building Parameters
		JSONParser jsonParser = new JSONParser();
		String status = "";
		String msg = "";
		
		String url_register = BASE_URL + "registration/";
		// Device id and token are taken from the values TWFUtils stored, and the device type is
		// fixed to "A".
		String devID = TWFUtils.getDeviceId(mContext);
		String device_type = "A";
		String regId = TWFUtils.getDeviceToken(mContext);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mem_id", mem_id));
		params.add(new BasicNameValuePair("mem_f_name", st_f_name));
		params.add(new BasicNameValuePair("mem_l_name", st_l_name));
		params.add(new BasicNameValuePair("email_id", st_email));
		// The street address goes under the key "st_addres", spelled as the server expects it
		// here.
		params.add(new BasicNameValuePair("st_addres", st_st_addr));
		params.add(new BasicNameValuePair("country", st_country_id));
		params.add(new BasicNameValuePair("state", st_state_id));
		params.add(new BasicNameValuePair("city", st_city_id));
		params.add(new BasicNameValuePair("mem_zipcode", st_zip));
		params.add(new BasicNameValuePair("dob", st_dob));
		params.add(new BasicNameValuePair("device_id", devID));
		params.add(new BasicNameValuePair("device_type", device_type));
		params.add(new BasicNameValuePair("device_token", regId));
		
		Log.d("VauesPosted", params.toString());
		// Calling Web Service API and retriving JSON response
		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			if (jObj == null) {
				return m_Success;
			}
			status = jObj.getString("status");
			msg = jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		if (status.equals("1")) {
			// Local member preferences are updated only after the server reports "1", using the
			// values as they were sent rather than anything from the reply.
			TWFUtils.setMemberDataPreferences(mContext, mem_id, st_city_id, st_country_id,
					st_st_addr, st_dob, st_f_name, st_l_name, st_email,
					st_zip, st_state_id);
			
			// Written only on success, so a failed update leaves the previous message in place.
			TWFGlobalVariable.M_MSG = msg;
			m_Success = true;
		}

		return m_Success;

	}
	
	/**
	 * 
	 * Function to get all business reviews by business id
	 * */
	public List<Reviews> downloadBusinessReviewsByBusinessId(Context mContext, String uid,
			String business_id) {

		// For example, uid "u1" and business_id "7" give BASE_URL, then the review_business_url
		// resource, then "u1/biz_id/7".
		String designation_url = BASE_URL
				+ mContext.getResources().getString(R.string.review_business_url) + uid + "/biz_id/" + business_id;

		List<Reviews> reviewsList = new ArrayList<Reviews>();
		try {
			// A failed request returns null, which throws on getString below; the outer catch
			// returns the still-empty list.
			JSONObject json = getJSONFromUrl(designation_url);
			String status = json.getString("status");
			// Compared case-insensitively; any other status, or a missing data array, gives an
			// empty list.
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return reviewsList;
				}
				if (results.length() <= 0) {
					return reviewsList;
				}

				// keep the entries parsed so far if one fails
				try {
					// optString gives "" for a missing key, so an entry fails mainly when
					// getJSONObject(i) finds something that is not an object. Entries before it
					// stay in the list.
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						Reviews reviews = new Reviews();
						reviews.setRev_id(c.optString("rev_id"));
						reviews.setRev_biz_id(c.optString("rev_biz_id"));
						reviews.setRev_by_member_id(c.optString("rev_by_member_id"));
						// Here the reviewer name comes from "reviewby", while the other review
						// downloads read "member_name".
						reviews.setMember_name(c.optString("reviewby"));
						reviews.setRev_rating(c.optString("rev_rating"));
						reviews.setRev_title(c.optString("rev_title"));
						reviews.setRev_text(c.optString("rev_text"));
						// The review date is taken from the "DOC" field.
						reviews.setReview_date(c.optString("DOC"));
						reviewsList.add(reviews);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return reviewsList;
		}
		return reviewsList;
	}

	
	/**
	 * 
	 * Function to get all my reviews by member id
	 * */
	public List<Reviews> downloadMyReviews(Context mContext, String uid,
			String member_id) {

		// The URL appends uid, "/user_id/" and member_id, in that order, after the my_review_url
		// resource.
		String designation_url = BASE_URL
				+ mContext.getResources().getString(R.string.my_review_url) + uid + "/user_id/" + member_id;

		List<Reviews> reviewsList = new ArrayList<Reviews>();
		try {
			// A null result from a failed GET leads to the outer catch and an empty list.
			JSONObject json = getJSONFromUrl(designation_url);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return reviewsList;
				}
				if (results.length() <= 0) {
					return reviewsList;
				}

				// keep the entries parsed so far if one fails
				try {
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						Reviews reviews = new Reviews();
						reviews.setRev_id(c.optString("rev_id"));
						reviews.setRev_biz_id(c.optString("rev_biz_id"));
						reviews.setRev_by_member_id(c.optString("rev_by_member_id"));
						reviews.setMember_name(c.optString("member_name"));
						reviews.setRev_rating(c.optString("rev_rating"));
						reviews.setRev_title(c.optString("rev_title"));
						reviews.setRev_text(c.optString("rev_text"));
						reviews.setReview_date(c.optString("DOC"));
						
						reviewsList.add(reviews);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return reviewsList;
		}
		return reviewsList;
	}
	
	/**
	 * 
	 * Function to get analytical report by member id and year
	 * */
	public List<Report> downloadAnalyticalReport(Context mContext, String uid,
			String member_id, String year) {

		// Appends uid, "/user_id/", member_id, "/year/" and year, in that order, after the
		// analytics_list_url resource.
		String analytics_url = BASE_URL
				+ mContext.getResources().getString(R.string.analytics_list_url) + uid + "/user_id/" + member_id+ "/year/" + year;

		List<Report> reportList = new ArrayList<Report>();
		try {
			JSONObject json = getJSONFromUrl(analytics_url);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return reportList;
				}
				if (results.length() <= 0) {
					return reportList;
				}

				// keep the entries parsed so far if one fails
				try {
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						Report report = new Report();
						report.setBiz_id(c.optString("biz_id"));
						report.setBiz_title(c.optString("biz_title"));
						report.setViews(c.optString("views"));
						report.setReviews(c.optString("reviews"));
						// Each entry carries its own month, plus view and review counts, kept as
						// strings.
						report.setMonth(c.optString("month"));
						// The year is copied from the argument, not read from the reply.
						report.setYear(year);
						
						reportList.add(report);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return reportList;
		}
		return reportList;
	}

	/**
	 * 
	 * Function to get all competitive report views
	 * */
	public List<Report> downloadCompetitiveReportViews(Context mContext, String uid,
			String category_id) {

		// The URL ends with uid; nothing else is appended after the resource path.
		String analytics_url = BASE_URL
				+ mContext.getResources().getString(R.string.competitive_view_url) + uid;

		List<Report> reportList = new ArrayList<Report>();
		try {
			JSONObject json = getJSONFromUrl(analytics_url);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return reportList;
				}
				if (results.length() <= 0) {
					return reportList;
				}

				// keep the entries parsed so far if one fails
				try {
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						Report report = new Report();
						report.setBiz_id(c.optString("biz_id"));
						report.setBiz_title(c.optString("biz_title"));
						report.setBiz_cat_id(c.optString("biz_cat_id"));
						// Only the view count is filled here; the reviews and enquiries downloads
						// each fill their own count instead.
						report.setViews(c.optString("views"));
						
						reportList.add(report);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return reportList;
		}
		return reportList;
	}
	
	/**
	 * 
	 * Function to get all competitive report reviews
	 * */
	public List<Report> downloadCompetitiveReportReviews(Context mContext, String uid,
			String category_id) {

		String analytics_url = BASE_URL
				+ mContext.getResources().getString(R.string.competitive_review_url) + uid;

		List<Report> reportList = new ArrayList<Report>();
		try {
			JSONObject json = getJSONFromUrl(analytics_url);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return reportList;
				}
				if (results.length() <= 0) {
					return reportList;
				}

				// keep the entries parsed so far if one fails
				try {
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						Report report = new Report();
						report.setBiz_id(c.optString("biz_id"));
						report.setBiz_title(c.optString("biz_title"));
						report.setBiz_cat_id(c.optString("biz_cat_id"));
						// The reviews count is the only figure set in this list.
						report.setReviews(c.optString("reviews"));
						
						reportList.add(report);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return reportList;
		}
		return reportList;
	}
	
	/**
	 * 
	 * Function to get all competitive report enquiries
	 * */
	public List<Report> downloadCompetitiveReportEnquiry(Context mContext, String uid,
			String category_id) {

		String analytics_url = BASE_URL
				+ mContext.getResources().getString(R.string.competitive_enq_url) + uid;

		List<Report> reportList = new ArrayList<Report>();
		try {
			JSONObject json = getJSONFromUrl(analytics_url);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return reportList;
				}
				if (results.length() <= 0) {
					return reportList;
				}

				// keep the entries parsed so far if one fails
				try {
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						Report report = new Report();
						report.setBiz_id(c.optString("biz_id"));
						report.setBiz_title(c.optString("biz_title"));
						report.setBiz_cat_id(c.optString("biz_cat_id"));
						// The enquiry count comes from the "enqs" field.
						report.setEnqs(c.optString("enqs"));
						
						reportList.add(report);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return reportList;
		}
		return reportList;
	}
	
	/**
	 * 
	 * Function to get reviews on my business
	 * */
	public List<Reviews> downloadReviewsOnMyBusiness(Context mContext, String uid,
			String member_id) {

		// Appends uid, "/user_id/" and member_id after the review_on_my_business_url resource.
		String designation_url = BASE_URL
				+ mContext.getResources().getString(R.string.review_on_my_business_url) + uid + "/user_id/" + member_id;

		List<Reviews> reviewsList = new ArrayList<Reviews>();
		try {
			JSONObject json = getJSONFromUrl(designation_url);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return reviewsList;
				}
				if (results.length() <= 0) {
					return reviewsList;
				}

				// keep the entries parsed so far if one fails
				try {
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						Reviews reviews = new Reviews();
						reviews.setRev_id(c.optString("rev_id"));
						reviews.setRev_biz_id(c.optString("rev_biz_id"));
						reviews.setRev_by_member_id(c.optString("rev_by_member_id"));
						// The reviewer name is read from "member_name", as in downloadMyReviews.
						reviews.setMember_name(c.optString("member_name"));
						reviews.setRev_rating(c.optString("rev_rating"));
						reviews.setRev_title(c.optString("rev_title"));
						reviews.setRev_text(c.optString("rev_text"));
						reviews.setReview_date(c.optString("DOC"));
						reviewsList.add(reviews);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return reviewsList;
		}
		return reviewsList;
	}
		
	/**
	 * 
	 * Function to get all enquiry by member id
	 * */
	public List<Enquiry> downloadEnquiryByMemberId(Context mContext, String uid,
			String member_id) {

		// Appends uid, "/user_id/" and member_id after the enquiry_list_url resource.
		String enquiry_list_url = BASE_URL
				+ mContext.getResources().getString(R.string.enquiry_list_url) + uid + "/user_id/" + member_id;

		List<Enquiry> enquiryList = new ArrayList<Enquiry>();
		try {
			JSONObject json = getJSONFromUrl(enquiry_list_url);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return enquiryList;
				}
				if (results.length() <= 0) {
					return enquiryList;
				}

				// keep the entries parsed so far if one fails
				try {
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						Enquiry enquiry = new Enquiry();
						enquiry.setEnq_id(c.optString("enq_id"));
						enquiry.setEnq_member_id(c.optString("enq_member_id"));
						enquiry.setBiz_title(c.optString("biz_title"));
						enquiry.setEnq_biz_id(c.optString("enq_biz_id"));
						enquiry.setEnq_email(c.optString("enq_email"));
						enquiry.setEnq_mobile_no(c.optString("enq_mobile_no"));
						enquiry.setEnq_name(c.optString("enq_name"));
						enquiry.setEnq_text(c.optString("enq_text"));
						// The enquiry time is taken from "DOC".
						enquiry.setDate_time(c.optString("DOC"));
						
						enquiryList.add(enquiry);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return enquiryList;
		}
		return enquiryList;
	}
	
	/**
	 * 
	 * Function to get all business packages
	 * */
	public List<SponsorPackage> downloadAllPackages(Context mContext, String uid) {

		// The URL is BASE_URL, then the package_list_url resource, then uid.
		String enquiry_list_url = BASE_URL
				+ mContext.getResources().getString(R.string.package_list_url) + uid;

		List<SponsorPackage> sponsorpkgList = new ArrayList<SponsorPackage>();
		try {
			JSONObject json = getJSONFromUrl(enquiry_list_url);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray results = json.getJSONArray("data");
				// validate response
				if (results == null) {
					return sponsorpkgList;
				}
				if (results.length() <= 0) {
					return sponsorpkgList;
				}

				// keep the entries parsed so far if one fails
				try {
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);
						SponsorPackage pkg = new SponsorPackage();
						pkg.setPackage_id(c.optString("package_id"));
						pkg.setPackage_name(c.optString("package_name"));
						pkg.setPackage_description(c.optString("package_description"));
						pkg.setPackage_type(c.optString("package_type"));
						pkg.setPackage_duration(c.optString("package_duration"));
						pkg.setPackage_credits(c.optString("package_credits"));
						// Price, duration and credits are kept as the strings received; no number
						// parsing happens here.
						pkg.setPackage_price(c.optString("package_price"));
						pkg.setDOC(c.optString("DOC"));
						
						sponsorpkgList.add(pkg);
					}
				} catch (Exception e) {
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return sponsorpkgList;
		}
		return sponsorpkgList;
	}
	
	
	/**
	 * This method posts a review
	 */
	public boolean doPostReviews(Context context, String uid,
			String rev_biz_id, String rev_by_member_id, String rev_rating,
			String rev_title, String rev_text) {

		boolean m_Success = false;
		JSONParser jsonParser = new JSONParser();
		String status = "";
		// The path comes from the post_review_url resource.
		String url_register = BASE_URL
				+ context.getResources().getString(R.string.post_review_url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("rev_biz_id", rev_biz_id));
		params.add(new BasicNameValuePair("rev_by_member_id", rev_by_member_id));
		params.add(new BasicNameValuePair("rev_rating", rev_rating));
		params.add(new BasicNameValuePair("rev_title", rev_title));
		params.add(new BasicNameValuePair("rev_text", rev_text));
		Log.d("VauesPosted", params.toString());

		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			if (jObj == null) {
				// A null reply returns false and leaves M_MSG unchanged.
				return m_Success;
			}
			status = jObj.getString("status");
			// Written before status is checked, so callers see the server's text on failure as
			// well.
			TWFGlobalVariable.M_MSG = jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		if (status.equals("1")) {
			m_Success = true;
		}

		return m_Success;
	}
	
	/**
	 * Method to post enquiry on a business
	 */
	public boolean doPostEnquiry(Context context, String uid,
			String rev_biz_id, String rev_by_member_id, String name, String mobile_no,
			String email, String comments, String st_business_email, String st_business_name) {

		boolean m_Success = false;
		JSONParser jsonParser = new JSONParser();
		String status = "";
		String url_register = BASE_URL
				+ context.getResources().getString(R.string.post_enquiry_url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		// rev_biz_id is posted as "enq_biz_id" and rev_by_member_id as "member_id".
		params.add(new BasicNameValuePair("enq_biz_id", rev_biz_id));
		params.add(new BasicNameValuePair("member_id", rev_by_member_id));
		params.add(new BasicNameValuePair("enq_name", name));
		params.add(new BasicNameValuePair("enq_mobile_no", mobile_no));
		params.add(new BasicNameValuePair("enq_email", email));
		params.add(new BasicNameValuePair("enq_text", comments));
		params.add(new BasicNameValuePair("business_email", st_business_email));
		// The business name keeps its "st_business_name" key, while the business email goes under
		// "business_email".
		params.add(new BasicNameValuePair("st_business_name", st_business_name));
		Log.d("VauesPosted", params.toString());

		try {
			jObj = jsonParser.makeHttpRequest(url_register, "POST", params);

			if (jObj == null) {
				return m_Success;
			}
			status = jObj.getString("status");
			// Set from the reply whether or not status is "1"; a missing msg throws, and the catch
			// leaves status as already read.
			TWFGlobalVariable.M_MSG = jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("status", status);
		if (status.equals("1")) {
			m_Success = true;
		}

		return m_Success;
	}
	
}
