/*
 * Routes clicks on the when-categories screen's date, recurrence and time items to their
 * sub-screens. The soft keyboard is hidden first. A Bundle holding a back route and the current
 * recurrence data is then passed to VVMApplication.navigate. Any other view id returns without
 * navigating.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;
import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class WhenCategoryClickListener
    implements android.view.View.OnClickListener
{

    final SFRWhenCategoriesView view;

    WhenCategoryClickListener(SFRWhenCategoriesView sfrwhencategoriesview)
    {
        view = sfrwhencategoriesview;
    }

    @Override
    public final void onClick(View view1)
    {
        // Keyboard hiding runs for every click, including ids that lead nowhere.
        SFRWhenCategoriesView.hideSoftKeyboard(view);
        VVMApplication vvmapplication = (VVMApplication)((SFRVVMMain)view.context).getApplication();
        switch(view1.getId())
        {
        default:
            return;

        case R.id.date_splot: 
        {
            Bundle bundle = new Bundle();
            // The date and time screens go back to "/ri/parameters" and receive the whole
            // recurrence object under PLANNING_KEY.
            bundle.putString("backview", "/ri/parameters");
            bundle.putSerializable(GreetingsPanel.PLANNING_KEY, view.getRecurrence());
            vvmapplication.navigate("/ri/datesplot", bundle);
            return;
        }

        case R.id.recurrence_layout: 
        {
            Bundle bundle1 = new Bundle();
            // The recurrence screen gets only the day flags array, and its back route is its own
            // path.
            bundle1.putString("backview", "/ri/recurrencesplot");
            bundle1.putBooleanArray("VVM_GREETING_PLANNING_RECURRENCE", view.getRecurrence().getDayRecurrency());
            vvmapplication.navigate("/ri/recurrencesplot", bundle1);
            return;
        }

        case R.id.time_splot: 
            Bundle bundle2 = new Bundle();
            bundle2.putString("backview", "/ri/parameters");
            bundle2.putSerializable(GreetingsPanel.PLANNING_KEY, view.getRecurrence());
            vvmapplication.navigate("/ri/timesplot", bundle2);
            break;
        }
    }
}
