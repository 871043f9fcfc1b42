package com.priderio.infotech.theworldfederation;

import android.content.Context;

import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.restcallmanager.TWFRestcallManager;

/**
 * Registers the device and the new member with the server.
 */
public final class ServerUtilities {

	/**
	 * Sends the registration. On success the server call itself broadcasts "true"; on failure
	 * the server's message is broadcast, so the waiting registration screen closes its dialog
	 * and shows it.
	 * 
	 * @return true when the server accepted the registration
	 */
	public static boolean register(Context context, String devID, String device_type,
			String regId, String category_id, String mem_username, String mem_f_name,
			String mem_l_name, String email_id, String password) {
		boolean registered = TWFRestcallManager.getInstance().doRegister(context, category_id,
				mem_username, mem_f_name, mem_l_name, email_id, password, devID, device_type,
				regId);
		// On success doRegister has already broadcast its result, so only a failure is broadcast
		// from here. M_MSG holds the server's message from the call just made.
		if (!registered) {
			CommonUtilities.displayMessage(context, TWFGlobalVariable.M_MSG);
		}
		return registered;
	}
}
