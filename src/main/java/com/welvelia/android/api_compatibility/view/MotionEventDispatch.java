/*
 * Multi-touch queries that forward to MotionEventCompat when ApiLevel.atLeastApi5 is true and
 * otherwise answer as for one pointer: count 1, id 0, index 0 and the primary coordinates.
 */
package com.welvelia.android.api_compatibility.view;

import android.view.MotionEvent;

import com.welvelia.android.api_compatibility.ApiLevel;

public class MotionEventDispatch {
	
	/**
	 * Action layout: the low byte is the action code (5 and 6 for a secondary pointer going down
	 * or up) and the high byte is the pointer index; for example, 0x0105 gives code 5 and, once
	 * masked and shifted right by 8, index 1.
	 */
	public static final int SHIFT_BITS = 8;
	public static final int POINTER_DOWN_CODE = 5;
	public static final int POINTER_UP_CODE = 6;
	public static final int MASK_HIGH_BYTE = 0xFF00;
	public static final int MASK_LOW_BYTE = 0x00FF;
	
	public static int getPointerCount(MotionEvent motionEvent){
		int pointerCount = 1;
		
		if(ApiLevel.atLeastApi5){
			pointerCount = MotionEventCompat.getPointerCount(motionEvent);
		}
		
		return pointerCount;
	}
	
	public static int getPointerId(MotionEvent motionEvent, int pointerIndex){
		int pointerId = 0;
		
		if(ApiLevel.atLeastApi5){
			pointerId = MotionEventCompat.getPointerId(motionEvent, pointerIndex);
		}
		
		return pointerId;
	}
	
	public static int findPointerIndex(MotionEvent motionEvent, int pointerId){
		int pointerIndex = 0;
		
		if(ApiLevel.atLeastApi5){
			pointerIndex = MotionEventCompat.findPointerIndex(motionEvent, pointerId);
		}
		
		return pointerIndex;
	}

    public static final float getX(MotionEvent motionEvent, int pointerIndex) {
    	// On older platforms pointerIndex is ignored and the first pointer's X is returned.
    	float x = motionEvent.getX();
    	
    	if(ApiLevel.atLeastApi5){
    		x = MotionEventCompat.getX(motionEvent, pointerIndex);
    	}
    	
    	return x;
    }

    public static final float getY(MotionEvent motionEvent, int pointerIndex) {
    	float y = motionEvent.getY();
    	
    	if(ApiLevel.atLeastApi5){
    		y = MotionEventCompat.getY(motionEvent, pointerIndex);
    	}
    	
    	return y;
    }
    

}
