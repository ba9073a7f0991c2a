/*
 * Switches the greeting form between a name greeting and a personalized one when the name checkbox
 * changes. Checking the box puts the fixed label in the name field, locks the field, hides the
 * title layout and sets forcedUnconditional, which DeleteClickListener reads when deciding whether
 * deletion is allowed. Unchecking it reverses these steps.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;
import android.widget.CompoundButton;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingType;

/**
 * The name checkbox listener.
 *
 * 
 */
final class GreetingNameCheckListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * The enclosing instance.
	 */
	final GreetingParametersView owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 */
	GreetingNameCheckListener(GreetingParametersView owner) {
	    this.owner = owner;
	}
	/* (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (Logger.isDebugEnabled()) {
            Logger.d(GreetingParametersView.TAG7, "onCheckedChanged:");
        }
        // Reads the state from the owner's checkbox rather than from the isChecked argument.
        if (owner.nameSurnameCheckbox.isChecked()) {
            owner.nameEdit.setText(owner.context.getResources().getString(R.string.greeting_name_label_for_ws));
            owner.nameEdit.setFocusable(false);
            owner.titleLayout.setVisibility(View.GONE);
            owner.mediaSource = GreetingType.NAME;
            owner.forcedUnconditional = true;
        } else {
            // The field is cleared, and the title shown again, only if it still holds the fixed
            // label, so text the user typed is kept.
            if ((owner.nameEdit.getText() != null) && (owner.nameEdit.getText().toString().equals(owner.context.getResources().getString(R.string.greeting_name_label_for_ws)))) {
                owner.nameEdit.setText("");
                owner.titleLayout.setVisibility(View.VISIBLE);
            }
            owner.mediaSource = GreetingType.PERSONALIZED;
            owner.nameEdit.setFocusable(true);
            owner.forcedUnconditional = false;
        }
    }
}
