package com.welvelia.android.api_compatibility.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.welvelia.android.api_compatibility.ApiLevel;

/**
 * A Bitmap scaler designed to use the appropriate drawable creation logic based
 * on the installed Android version.
 * <p>
 * The scaler does not recycle copies of bitmaps nor it does recycle drawables.
 * */
public class BitmapScaler {
	/**
	 * Computed once at class load. Both flags stay fixed for the process.
	 */
	public static final int SDK_INT = ApiLevel.getSdkLevel();
	public static final boolean HAS_SDK4 = SDK_INT >= 4;
	public static final boolean HAS_SDK5 = SDK_INT >= 5;
	private final Matrix	scaleMatrix;
	private final Resources	resources;

	/**
	 * The density matrix is built once and reused by the instance methods; the static methods
	 * rebuild it on each call. With density 1.5, a 40x40 bitmap becomes 60x60.
	 */
	public BitmapScaler(Resources resources) {
		super();
		scaleMatrix = new Matrix();
		this.resources = resources;

		DisplayMetrics dm = resources.getDisplayMetrics();
		float scale = dm.density;
		scaleMatrix.postScale(scale, scale);
	}

	/**
	 * Decode an existing file as a Bitmap
	 * @param filename
	 * @return null if the opening process failed.
	 */
	public static Bitmap decodeFile(String filename) {
		// A null filename and an OutOfMemoryError both give null. Any other decode failure returns
		// whatever BitmapFactory gives.
		if (filename != null) {
			try {
				return BitmapFactory.decodeFile(filename);
			} catch (OutOfMemoryError e) {
				// Fall through
			}
		}
		return null;
	}

	/**
	 * @return a drawable from a bitmap.
	 */
	public static BitmapDrawable createDrawable(Resources resources, Bitmap orig) {
		// The newest level is checked first because HAS_SDK4 is also true on SDK 5 and above.
		if (HAS_SDK5) {
			return ResourceBitmapDrawables.fromBitmap(resources, orig);
		}
		if (HAS_SDK4) {
			return DensityBitmapDrawables.fromBitmap(resources, orig);
		}
		return LegacyBitmapDrawables.fromBitmap(orig);
	}

	/**
	 * Same SDK selection order as createDrawable, applied to a file path.
	 */
	public static BitmapDrawable createDrawableFromPath(Resources resources, String path) {
		if (HAS_SDK5) {
			return ResourceBitmapDrawables.fromPath(resources, path);
		}
		if (HAS_SDK4) {
			return DensityBitmapDrawables.fromPath(resources, path);
		}
		return LegacyBitmapDrawables.fromPath(path);
	}

	/**
	 * @return a copy of the source argument scaled by the current display
	 *         density, or null if out of memory.
	 */
	public static Bitmap scaleBitmap(Resources res, Bitmap source) {
		try {
			Matrix scaleMatrix = new Matrix();
			DisplayMetrics dm = res.getDisplayMetrics();
			float scale = dm.density;
			scaleMatrix.postScale(scale, scale);
			// Passing true filters the scaled pixels. A null source throws NullPointerException,
			// which is not caught.
			return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
					source.getHeight(), scaleMatrix, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * @return a drawable from a copy of the source argument scaled by the
	 *         current display density, or null if out of memory.
	 */
	public static BitmapDrawable scaleToDrawable(Resources res, Bitmap source) {
		try {
			Matrix scaleMatrix = new Matrix();
			DisplayMetrics dm = res.getDisplayMetrics();
			float scale = dm.density;
			scaleMatrix.postScale(scale, scale);
			Bitmap copy = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
					source.getHeight(), scaleMatrix, true);
			// If creating the drawable runs out of memory, the scaled copy is neither recycled nor
			// returned.
			return createDrawable(res, copy);
		} catch (OutOfMemoryError e) {
			// nothing to do
		}
		return null;
	}

	/**
	 * @return a copy of the source scaled with the density matrix, or null if
	 *         out of memory.
	 */
	public Bitmap scaleWithMatrix(Bitmap source) {
		try {
			return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
					source.getHeight(), scaleMatrix, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * @return the drawable from a copy of the source image scaled by the
	 *         current display density, or null if out of memory.
	 */
	public BitmapDrawable scaleWithMatrixToDrawable(Bitmap source) {
		try {
			Bitmap copy = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
					source.getHeight(), scaleMatrix, true);
			return createDrawable(resources, copy);
		} catch (OutOfMemoryError e) {
			// nothing to do
		}
		return null;
	}
}
