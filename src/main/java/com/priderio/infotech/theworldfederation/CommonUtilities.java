package com.priderio.infotech.theworldfederation;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and helpers for push registration.
 */
public final class CommonUtilities {

    /**
     * Base URL of the registration server.
     */
    static final String SERVER_URL = "https://www.directory.example/api/user/registration/";

    /**
     * Sender id used for push registration.
     */
    static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "Business Directory";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.priderio.infotech.theworldfederation.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from EXTRA_MESSAGE.
        // The broadcast is sent once and nothing waits for a reply.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
