/*
 * Relays each result sent through this ResultReceiver to the Receiver set last, on the thread of
 * the Handler given to the constructor. While no Receiver is set, results are dropped.
 */
package com.priderio.infotech.theworldfederation.restcallmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the results DownloadService sends on to the Receiver set on it.
 */
public class DownloadResultReceiver extends ResultReceiver {

	private Receiver mReceiver;

	public DownloadResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			mReceiver.onReceiveResult(resultCode, resultData);
		}
	}
}
