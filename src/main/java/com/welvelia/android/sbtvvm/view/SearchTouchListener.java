/*
 * Touch listener that returns false for every event, so the touch is never consumed and the view's
 * normal touch handling still runs.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener
    implements android.view.View.OnTouchListener
{

    final SFRWhoCategoriesView view;

    SearchTouchListener(SFRWhoCategoriesView sfrwhocategoriesview)
    {
        view = sfrwhocategoriesview;
    }

    @Override
    public final boolean onTouch(View view1, MotionEvent motionevent)
    {
        motionevent.getAction();
        return false;
    }
}
