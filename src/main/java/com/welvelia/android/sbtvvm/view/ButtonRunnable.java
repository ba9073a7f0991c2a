/*
 * When run, passes the button it was built with to the categories view's addChip, so adding the
 * chip can be scheduled and happen later.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.Button;

final class ButtonRunnable
    implements Runnable
{

    private final Button button;
    final SFRWhoCategoriesView view;

    ButtonRunnable(SFRWhoCategoriesView sfrwhocategoriesview, Button button1)
    {
        view = sfrwhocategoriesview;
        button = button1;
    }

    @Override
    public final void run()
    {
        view.addChip(button);
    }
}
