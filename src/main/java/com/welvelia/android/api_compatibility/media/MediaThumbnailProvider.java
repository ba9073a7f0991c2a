/*
 * Gets thumbnails straight from the platform media store for a given image or video id.
 */
package com.welvelia.android.api_compatibility.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

public class MediaThumbnailProvider {

	/**
	 * Ignores any kind the caller might want and always asks for the micro kind, with no decode
	 * options.
	 */
	public static Bitmap getVideoThumbnail(ContentResolver contentResolver, long id) {
		// Always the micro kind
		return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
	}

	public static Bitmap getImageThumbnail(
			ContentResolver imageContentResolver, long id, int kind, final BitmapFactory.Options options) {
		return MediaStore.Images.Thumbnails.getThumbnail(imageContentResolver, id, kind, options);
	}
}
