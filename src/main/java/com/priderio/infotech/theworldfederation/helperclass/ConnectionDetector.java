package com.priderio.infotech.theworldfederation.helperclass;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, and builds the dialog shown when it has none.
 */
public class ConnectionDetector {

	Context mContext;

	public ConnectionDetector(Context context) {
		this.mContext = context;
	}

	/**
	 * @return true when the active network is connected
	 */
	public boolean isConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no network. A network that is still
		// connecting counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * @return a builder for a dialog with the message and an OK button; the context must be an
	 *         Activity to show it
	 */
	public AlertDialog.Builder buildDialog(String message) {
		// A null listener means OK only closes the dialog.
		return new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton("OK", null);
	}
}
