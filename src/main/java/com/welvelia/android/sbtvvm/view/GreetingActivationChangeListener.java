/*
 * Reacts to the activation checkbox of a greeting view. When the greeting is the active one (its
 * id equals the view's active key) and has no contacts and no planning, the change is undone and
 * an information dialog refuses it. Otherwise the new state is logged, applied to the greeting and
 * passed to the view, and rolled back if the view reports failure.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.CompoundButton;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;

final class GreetingActivationChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SFRVVMGreetingView view;

    GreetingActivationChangeListener(SFRVVMGreetingView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Logger.isDebugEnabled()) {
            String tag = SFRVVMGreetingView.logTag;
        }
        GreetingMedia greeting = view.greeting;
        // Example: an active greeting whose id matches activeKey, with a null or empty contact
        // array and a null planning, cannot be toggled; a non-empty contact list or a planning
        // lets the change through.
        if (( greeting.isActive()) //
                && (greeting.getId()
                .getValue().equals(view.activeKey)) //
                && (((greeting.getContacts() == null) //
                || (greeting.getContacts().length == 0)) && (greeting //
                .getPlanning() == null))) {
            view.activateCheckBox.setChecked(!isChecked);
            CustomDialog dialog = new CustomDialog(
                    view.context, (byte) 0);
            dialog.setTitle(R.string.information_title);
            dialog.setMessage(R.string.desactivate_greeting_impossible);
            dialog.setPositiveButton(R.string.ok_btn,
                    new DeactivateImpossibleOkListener(this, dialog));
            dialog.show();
        } else {
            greeting.setActive(isChecked);
            if (isChecked) {
                SessionLogger.addUserActionElement(((SFRVVMMain)view.context).getApplication(),"activate_greeting_perso", null);
            } else {
                SessionLogger.addUserActionElement(((SFRVVMMain)view.context).getApplication(),"deactivate_greeting_perso", null);
            }
            // Active or deactive this greeting
            if (!view.activateGreeting(greeting)) {
                // Restores both the checkbox and the model flag so they agree again when
                // activateGreeting returns false.
                buttonView.setChecked(!isChecked);

                greeting.setActive(!isChecked);
            }
        }
    }
}
