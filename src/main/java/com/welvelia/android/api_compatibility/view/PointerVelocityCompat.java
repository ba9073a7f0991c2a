/*
 * Pass-throughs to the VelocityTracker getters that take a pointer id, which
 * VelocityTrackerDispatch calls when atLeastApi8 holds.
 */
package com.welvelia.android.api_compatibility.view;

import android.view.VelocityTracker;

public class PointerVelocityCompat {

	public static float getXVelocity(VelocityTracker velocityTracker, int pointerId){
		return velocityTracker.getXVelocity(pointerId);
	}
	
	public static float getYVelocity(VelocityTracker velocityTracker, int pointerId){
		return velocityTracker.getYVelocity(pointerId);
	}
}
