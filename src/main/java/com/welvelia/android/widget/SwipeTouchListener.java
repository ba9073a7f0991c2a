package com.welvelia.android.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener transmettant les évènements au <i>gestureDetector</i> du {@link SlideView}.
 * L'évènement n'est absorbé que lorsqu'un geste reconnu se termine ; la vue perd alors son état pressé.
 */
final class SwipeTouchListener implements View.OnTouchListener {
	
	final SlideView slideView;

	SwipeTouchListener(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only the ACTION_UP of a recognised gesture is consumed. The view then misses that UP, so
		// its click does not fire and its pressed state is cleared here.
		if(slideView.gestureDetector.onTouchEvent(event)) {
			boolean up = (event.getAction() == MotionEvent.ACTION_UP);
			if(up) v.setPressed(false);
			return up;
		}
		else return false;
	}
}
