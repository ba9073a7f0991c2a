package com.welvelia.android.api_compatibility.display;

import android.app.Activity;

@SuppressWarnings("deprecation")
public class OrientationCompat {

	/*
	 * Gets the display orientation through the deprecated getOrientation(),
	 * for SDKs without getRotation().
	 */
	public static int getOrientation2(Activity activity) {
		// Called from DisplayRotationCompat only when the SDK level is below 8.
		return activity.getWindowManager().getDefaultDisplay().getOrientation();
	}
}
