package com.priderio.infotech.theworldfederation;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.google.android.gcm.GCMBaseIntentService;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;

import java.util.Date;

/**
 * Receives the push service callbacks: a new registration id is registered with the server along
 * with the member ActivityRegister is signing up (a login that asked for it sends it itself), and
 * a received message is stored for the dashboard to show.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * The id is already stored, so a login sends it from then on; only a sign-up under way
	 * (ActivityRegister has set devID) registers its member with the server.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (ActivityRegister.devID.length() == 0) {
			return;
		}
		// The sign-up fields come from ActivityRegister's static fields. ServerUtilities reports
		// the outcome to the waiting screen by broadcast.
		ServerUtilities.register(context, ActivityRegister.devID, ActivityRegister.device_type,
				registrationId, ActivityRegister.st_category_id, ActivityRegister.st_mem_username,
				ActivityRegister.st_mem_f_name, ActivityRegister.st_mem_l_name,
				ActivityRegister.st_email_id, ActivityRegister.st_password);
	}

	/**
	 * Stores the message with the time it arrived; the dashboard shows it on its next start.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		TWFUtils.setNotificationMessage(context,
				intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE),
				DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString());
	}

	@Override
	protected void onError(Context context, String errorId) {
		// The error id goes out through the same broadcast the registration screen listens to.
		CommonUtilities.displayMessage(context, errorId);
	}
}
