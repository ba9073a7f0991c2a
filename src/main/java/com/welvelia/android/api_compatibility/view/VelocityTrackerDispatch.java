/*
 * Chooses per-pointer velocities when atLeastApi8 holds and a capped computation when atLeastApi4
 * holds, and otherwise falls back to the tracker's older overloads.
 */
package com.welvelia.android.api_compatibility.view;

import android.view.VelocityTracker;

import com.welvelia.android.api_compatibility.ApiLevel;

public class VelocityTrackerDispatch {

	public static float getXVelocity(VelocityTracker velocityTracker, int pointerId){
		float velocity = 0;
		
		if(ApiLevel.atLeastApi8){
			velocity = PointerVelocityCompat.getXVelocity(velocityTracker, pointerId);
		}else{
			// Here pointerId is ignored, so the value is for the tracker's first pointer.
			velocity = velocityTracker.getXVelocity();
		}
		
		return velocity;
	}
	
	public static void computeCurrentVelocity(VelocityTracker velocityTracker, int i, float maximumVelocity){
		if(ApiLevel.atLeastApi4){
			VelocityTrackerCompat.computeCurrentVelocity(velocityTracker, i, maximumVelocity);
		}else{
			// maximumVelocity is dropped here, but i still sets the units; for example, 1000 gives
			// pixels per second.
			velocityTracker.computeCurrentVelocity(i);
		}
	}
	
	public static float getYVelocity(VelocityTracker velocityTracker, int pointerId){
		float velocity = 0;
		
		if(ApiLevel.atLeastApi8){
			velocity = PointerVelocityCompat.getYVelocity(velocityTracker, pointerId);
		}else{
			velocity = velocityTracker.getYVelocity();
		}
		
		return velocity;
	}
}
