package com.welvelia.android.api_compatibility.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Prefer this class to create resource-aware Bitmap drawables on API levels 5
 * and above.
 * */
public class ResourceBitmapDrawables {

	/**
	 * Creates a resource-aware bitmap drawable from a resource object and a
	 * bitmap.
	 */
	public static BitmapDrawable fromBitmap(Resources resource, Bitmap bitmap) {
		// Same call as DensityBitmapDrawables. BitmapScaler picks this class on SDK 5 and above.
		return new BitmapDrawable(resource, bitmap);
	}

	/**
	 * Creates a resource-aware bitmap drawable from a resource object and a
	 * bitmap path.
	 */
	public static BitmapDrawable fromPath(Resources resource, String path) {
		// Unlike the SDK 4 variant, BitmapDrawable decodes the path itself here.
		return new BitmapDrawable(resource, path);
	}
}
