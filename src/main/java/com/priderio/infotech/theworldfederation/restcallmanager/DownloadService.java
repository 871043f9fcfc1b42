package com.priderio.infotech.theworldfederation.restcallmanager;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.priderio.infotech.theworldfederation.databasehandler.TWFDatabaseHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads one list of the dashboard's chain (extras "url", "receiver", "requestId" 101 to 106)
 * and stores its data array in the local database. It sends 0 when it starts, 1 with the
 * "requestId" when the data is stored, and 2 with a message under Intent.EXTRA_TEXT when the
 * request, the reply or the insert fails.
 */
public class DownloadService extends IntentService {

	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_ERROR = 2;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		String requestId = intent.getStringExtra("requestId");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");

		// The "receiver" extra is required. Without it this line throws before the try, so no
		// error result can be sent.
		receiver.send(STATUS_RUNNING, Bundle.EMPTY);
		Bundle bundle = new Bundle();
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			JSONObject json = new JSONObject(EntityUtils.toString(httpResponse.getEntity(),
					"UTF-8"));
			// A reply whose status is not "1" counts as a failure, and so does a reply with no
			// status at all (optString gives ""). The server's msg becomes the error text.
			if (!json.optString("status").equals("1")) {
				throw new JSONException(json.optString("msg", "Download failed"));
			}
			// The rows are stored before STATUS_FINISHED is sent, so a receiver that sees it can
			// read them from the database.
			insertData(requestId, json.getJSONArray("data"));
			bundle.putString("requestId", requestId);
			receiver.send(STATUS_FINISHED, bundle);
		} catch (Exception e) {
			// Some exceptions carry no message. toString still gives the class name, so the error
			// text is never null.
			String error = e.getMessage() != null ? e.getMessage() : e.toString();
			bundle.putString(Intent.EXTRA_TEXT, error);
			receiver.send(STATUS_ERROR, bundle);
		}
	}

	/**
	 * Stores the data array in the table of the request: 101 categories, 102 countries, 103
	 * states, 104 cities, 105 businesses, 106 tags.
	 */
	private void insertData(String requestId, JSONArray data) {
		TWFDatabaseHandler db = TWFDatabaseHandler.getInstance(getApplicationContext());
		// A missing "requestId" extra makes this equals throw. onHandleIntent catches that and
		// reports it as STATUS_ERROR.
		if (requestId.equals("101")) {
			db.insertAllCategory(data);
		} else if (requestId.equals("102")) {
			db.insertAllCountry(data);
		} else if (requestId.equals("103")) {
			db.insertAllState(data);
		} else if (requestId.equals("104")) {
			db.insertAllCity(data);
		} else if (requestId.equals("105")) {
			db.insertAllBusiness(data);
		} else if (requestId.equals("106")) {
			db.insertAllTags(data);
		} else {
			throw new IllegalArgumentException("Unknown request " + requestId);
		}
	}
}
