/*
 * The view passed on is the clicked one, not a stored one, so one instance can serve any view it
 * is attached to.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to showKeyboard.
 */
final class CategoryDelegateClickListener
    implements android.view.View.OnClickListener
{

    final SFRWhoCategoriesView view;

    CategoryDelegateClickListener(SFRWhoCategoriesView sfrwhocategoriesview)
    {
        view = sfrwhocategoriesview;
    }

    @Override
    public final void onClick(View view1)
    {
        view.showKeyboard(view1);
    }
}
