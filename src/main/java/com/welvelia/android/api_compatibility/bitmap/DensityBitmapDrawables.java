package com.welvelia.android.api_compatibility.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Prefer this class to create density-aware Bitmap drawables on API level 4.
 * */
public class DensityBitmapDrawables {

	/**
	 * Creates a density-aware bitmap drawable from a resource object and a
	 * bitmap.
	 */
	public static BitmapDrawable fromBitmap(Resources resource, Bitmap bitmap) {
		return new BitmapDrawable(resource, bitmap);
	}

	/**
	 * Creates a density-aware bitmap drawable from a resource object and a
	 * bitmap path.
	 */
	public static BitmapDrawable fromPath(Resources resource, String path) {
		// Decodes through BitmapScaler.decodeFile first. A null path or an OutOfMemoryError there
		// passes a null bitmap on.
		return new BitmapDrawable(resource, BitmapScaler.decodeFile(path));
	}
}
