/*
 * Receives any broadcast and hands its intent to BackgroundManagementService.forwardIntent, which
 * clears the explicit component and starts the service with it.
 */
package com.welvelia.android.common.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackgroundManagementReceiver extends BroadcastReceiver {
	
	@Override
            public void onReceive(final Context context, final Intent aIntent) {
                BackgroundManagementService.forwardIntent(context, aIntent);
            }
}
