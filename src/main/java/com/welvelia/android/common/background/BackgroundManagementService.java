package com.welvelia.android.common.background;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welvelia.android.common.SFRApplication;

/**
 * Short-lived service that finishes the current activity once the application has no visible
 * activities.
 */
public class BackgroundManagementService extends Service {
	
	private static final String TAG = BackgroundManagementService.class.getSimpleName();
	
	static void forwardIntent(final Context context, final Intent aIntent) {

		// Clear the explicit target before starting the service with this intent.
		aIntent.setComponent(null);
		
		// With no component set, the system resolves the target from the intent's remaining
		// fields.
		context.startService(aIntent);
      }
	
	@Override
            public void onStart(final Intent aIntent, final int startId) {
		super.onStart(aIntent,startId);
		
		SFRApplication application = (SFRApplication)getApplication();
		Activity activity = application.getCurrentActivity();
		if (!application.hasVisibleActivities()) {
			// Close the current activity when the application is not visible.
			if (activity != null) {
				activity.finish();
			}
		}
		
		// The service stops after every start, so no state survives between intents.
		stopSelf();
	}


	@Override
            public IBinder onBind(final Intent intent) {
		return null;
	}
}
