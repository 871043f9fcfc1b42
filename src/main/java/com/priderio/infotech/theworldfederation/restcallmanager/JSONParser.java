package com.priderio.infotech.theworldfederation.restcallmanager;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts form parameters to the web service and parses its reply.
 */
public class JSONParser {

	/**
	 * Class constructor.
	 */
	public JSONParser() {
	}

	/**
	 * Posts the parameters form-encoded (every caller passes "POST" as the method) and reads the
	 * reply as a JSON object.
	 * 
	 * @return the reply, or null when the request fails or the reply is not a JSON object
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		// The method argument is not read, and the request is always a POST. Every failure
		// (network, encoding or a reply that is not a JSON object) is logged and returned as null,
		// so callers must check for null.
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// A reply that is a JSON array or plain text throws here and also yields null.
			return new JSONObject(json);
		} catch (Exception e) {
			Log.e("JSONParser", "Request to " + url + " failed: " + e.toString());
			return null;
		}
	}
}
