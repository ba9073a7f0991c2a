/*
 * Thin static pass-throughs to the MotionEvent pointer methods that take an index or id, kept in
 * their own class so MotionEventDispatch can call them behind its atLeastApi5 check.
 */
package com.welvelia.android.api_compatibility.view;

import android.view.MotionEvent;

public class MotionEventCompat {

	public static int getPointerCount(MotionEvent motionEvent){
		return motionEvent.getPointerCount();
	}
	
	public static int getPointerId(MotionEvent motionEvent, int pointerIndex){
		return motionEvent.getPointerId(pointerIndex);
	}
	
	public static int findPointerIndex(MotionEvent motionEvent, int pointerId){
		return motionEvent.findPointerIndex(pointerId);
	}

    /**
     * Valid indexes run from 0 to getPointerCount() minus 1.
     */
    public static final float getX(MotionEvent motionEvent, int pointerIndex) {
        return motionEvent.getX(pointerIndex);   
    } 
    
    public static final float getY(MotionEvent motionEvent, int pointerIndex) {
        return motionEvent.getY(pointerIndex);   
    }
}
