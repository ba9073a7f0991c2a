/*
 * Sets a view group's layer type on Honeycomb or later and does nothing on older platforms, where
 * setLayerType is absent.
 */
package com.welvelia.android.api_compatibility.view;

import android.graphics.Paint;
import android.os.Build;
import android.view.ViewGroup;

import com.welvelia.android.api_compatibility.ApiLevel;

public class ViewLayerDispatch {
	
	public static void setLayerType(ViewGroup parent, int layerType, Paint paint){
		if(ApiLevel.getSdkLevel() >= Build.VERSION_CODES.HONEYCOMB){
			ViewLayerCompat.setLayerType(parent, layerType, paint);
		}
	}
}
