package com.welvelia.android.api_compatibility.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Prefer this class to create Bitmap drawables on API levels below 4.
 * */
public class LegacyBitmapDrawables {

	/**
	 * Creates a Bitmap drawable from a bitmap.
	 */
	public static BitmapDrawable fromBitmap(Bitmap bitmap) {
		// This constructor takes no Resources, so the drawable ignores display density.
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Creates a Bitmap drawable from a bitmap path.
	 */
	public static BitmapDrawable fromPath(String path) {
		return new BitmapDrawable(path);
	}
}
