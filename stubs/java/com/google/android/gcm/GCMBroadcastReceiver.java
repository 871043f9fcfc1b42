// Stand-in for Google's old GCM client library (com.google.android.gcm.GCMBroadcastReceiver).
// There is no real push service: an intent that reaches this receiver is handed on to the app's
// <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context.getPackageName(), GCMRegistrar.getServiceClassName(context));
        context.startService(service);
    }
}
