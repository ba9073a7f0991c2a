/*
 * Builds an image thumbnail by hand: it reads the image's file path from the media store, decodes
 * it, scales it to a 320 by 240 mini thumbnail and, when asked, further to a 50 by 50 micro one.
 * Each scaled bitmap is saved as JPEG in thumbnail storage, over an existing thumbnail file or
 * into a newly inserted thumbnail row.
 */
package com.welvelia.android.api_compatibility.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaThumbnailCompat {
	public final static String TAG = MediaThumbnailCompat.class
			.getSimpleName();
	
	/**
	 * Returns null when the image row is missing, the file cannot be opened, decoding fails or
	 * memory runs out; the options go to the decoder.
	 */
	public static Bitmap loadThumbnail(ContentResolver cr, long imageId, int type, BitmapFactory.Options options) {
	    String[] columns = new String[] { MediaStore.Images.Media._ID,
	    		MediaStore.Images.Media.DATA };
	    String selection = MediaStore.Images.Media._ID + "=" + imageId;
	    Cursor c = cr.query(
	    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	    		columns,
	    		selection,
	    		null, null);
	    if (c == null) {
	    	return null;
	    }
	    if (!c.moveToFirst()) {
	    	c.close();
	    	return null;
	    }
	    String fullSizeImagePath = c.getString(
	    		c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
				);
        c.close();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fullSizeImagePath);
			Bitmap fullSizeBitmap = BitmapFactory.decodeStream(
					fis,
					null, options
				);
		    if (fullSizeBitmap == null) {
		    	return null;
		    }
		    Bitmap miniThumbnail = createThumbnail(
		    		cr, fullSizeBitmap, imageId, 320f, 240f, MediaStore.Images.Thumbnails.MINI_KIND
		    	);
		    // createBitmap may return its source unchanged, so the full-size bitmap is recycled
		    // only when it is not the thumbnail itself.
		    if (miniThumbnail != fullSizeBitmap) {
		    	fullSizeBitmap.recycle();
		    }
		    // Derive the micro thumbnail from the mini one when requested
		    if (type == MediaStore.Images.Thumbnails.MICRO_KIND && miniThumbnail != null) {
		    	Bitmap microThumbnail = createThumbnail(
		    			cr, miniThumbnail, imageId, 50f, 50f, MediaStore.Images.Thumbnails.MICRO_KIND
		    		);
		    	miniThumbnail.recycle();
		    	return microThumbnail;
		    }
		    return miniThumbnail;
		} catch(FileNotFoundException e) {
			return null;
		} catch(OutOfMemoryError e) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Scales to exactly width by height, ignoring aspect ratio: a 640 by 480 source gets factors
	 * 0.5 and 0.5 for 320 by 240, while a 480 by 640 source gets about 0.67 and 0.375 and is
	 * stretched.
	 */
	private final static Bitmap createThumbnail(
			ContentResolver cr, Bitmap fullSizeBitmap, long imageId, float width, float height, int type
		) {
		// Scale the image
	    Matrix matrix = new Matrix();
	    matrix.setScale(width / fullSizeBitmap.getWidth(),
	            height / fullSizeBitmap.getHeight());
	    Bitmap thumb = Bitmap.createBitmap(
	    		fullSizeBitmap,
	    		0, 0,
	    		fullSizeBitmap.getWidth(), fullSizeBitmap.getHeight(),
	    		matrix,
	    		true
	    	);

	    ContentValues values = new ContentValues(4);
	    values.put(MediaStore.Images.Thumbnails.KIND, type);
	    values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int)imageId);
	    values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.getHeight());
	    values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());

	    Uri url;

	    // Look for an existing thumbnail file to overwrite
	    Cursor c = MediaStore.Images.Thumbnails.queryMiniThumbnail(
	    		cr, imageId, type, new String[] { MediaStore.Images.Thumbnails.DATA }
	    	);
	    // With no cursor or no matching row a new row is inserted; a matching row's file is
	    // overwritten in place and the method returns there.
	    if (c == null) {
		    url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
	    } else if (c.getCount() > 0) {
	    	// Update
	    	c.moveToFirst();
	    	
	    	String thumbPath = c.getString(
	    			c.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)
		    		);
	    	c.close();
	    	try {
		    	FileOutputStream os = new FileOutputStream(thumbPath);
			    thumb.compress(Bitmap.CompressFormat.JPEG, 100, os);
			    os.close();
		    	return thumb;
	    	} catch (FileNotFoundException e) {
	    		return null;
			} catch(IOException e) {
				return null;
			}
	    } else {
        	c.close();
		    url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
	    }

	    // Store the bits to storage
	    OutputStream outStream = null;
	    try {
	        outStream = cr.openOutputStream(url);
	        thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
	        outStream.close();
	    } catch (FileNotFoundException e) {
	    	// A failed write returns null instead of the scaled bitmap.
	    	thumb = null;
	    } catch(IOException e) {
	    	thumb = null;
	    }
	    return thumb;
	}
}
