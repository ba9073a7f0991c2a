/*
 * Pass-through to setLayerType, which exists from Honeycomb on, so ViewLayerDispatch guards the
 * call.
 */
package com.welvelia.android.api_compatibility.view;

import android.graphics.Paint;
import android.view.ViewGroup;

public class ViewLayerCompat {

	public static void setLayerType(ViewGroup parent, int layerType, Paint paint){
		parent.setLayerType(layerType, paint);
	}
}
