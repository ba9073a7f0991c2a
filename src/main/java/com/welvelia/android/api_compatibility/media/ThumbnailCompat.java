/*
 * Picks the thumbnail source by API level: below 5 images are built by MediaThumbnailCompat and
 * videos give null, otherwise both come from MediaThumbnailProvider.
 */
package com.welvelia.android.api_compatibility.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvelia.android.api_compatibility.ApiLevel;

public class ThumbnailCompat {
	
	public static Bitmap getVideoThumbnail(ContentResolver contentResolver, long id) {
		if (ApiLevel.getSdkLevel() < 5) {
			return null;
		}
		return MediaThumbnailProvider.getVideoThumbnail(contentResolver, id);
	}
	
	public static Bitmap getImageThumbnail(
			ContentResolver imageContentResolver, long id, final int type, final BitmapFactory.Options options) {
		// The SDK level is read anew on every call rather than cached in a field.
		if (ApiLevel.getSdkLevel() < 5) {
			return MediaThumbnailCompat.loadThumbnail(imageContentResolver, id, type, options);
		}
		return MediaThumbnailProvider.getImageThumbnail(imageContentResolver, id, type, options);
	}
	
	public static boolean supportsThumbnails() {
		return ApiLevel.getSdkLevel() >= 5;
	}
}
