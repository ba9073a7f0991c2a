package com.welvelia.android.api_compatibility.display;

import android.app.Activity;

public class RotationCompat {

	/*
	 * Gets the Display Rotation for newer SDKs (>=8)
	 */
	public static int getRotation2(Activity activity) {
		// getRotation exists only from SDK 8. DisplayRotationCompat checks that before calling.
		return activity.getWindowManager().getDefaultDisplay().getRotation();
	}
}
