package com.welvelia.android.api_compatibility.display;

import android.app.Activity;

import com.welvelia.android.api_compatibility.ApiLevel;

/**
 * Prefer this class to retrieve the display rotation.
 * */
public class DisplayRotationCompat {
	/**
	 * Read once when the class loads, so both values stay fixed for the process.
	 */
	public static final int SDK_INT = ApiLevel.getSdkLevel();
	/* Flag for newest SDKs (>=8): has rotation api ? */
	public static final boolean HAS_ROTATION_API = SDK_INT >= 8;

	/**
	 * Gets the Display Rotation / orientation for compatibility.
	 */
	public static int getDisplayRotation(Activity activity)

	{

		// Each call lives in its own class, so the class that uses the method missing on the
		// running SDK is never loaded.
		if (HAS_ROTATION_API) {
			/*
			 * Gets the Display Rotation for newer SDKs (>=8)
			 */
			return RotationCompat.getRotation2(activity);
		}
		/*
		 * Gets the Display orientation for older SDKs (<8)
		 */
		else
			return OrientationCompat.getOrientation2(activity);
	}
}
