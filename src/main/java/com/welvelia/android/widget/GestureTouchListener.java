/*
 * Forwards each touch on the SlideView, or on its current view, to the shared GestureDetector. The
 * event is consumed only when the detector reports it handled, which is how swipes reach
 * SlideView.onFling.
 */
package com.welvelia.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener transmettant les évènements de touché au <i>gestureDetector</i> du {@link SlideView}.
 */
final class GestureTouchListener implements View.OnTouchListener {
    final SlideView slideView;

    GestureTouchListener(SlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final GestureDetector gestureDetector = slideView.gestureDetector;

        boolean absorb = gestureDetector.onTouchEvent(event);
        return absorb;
    }
}
