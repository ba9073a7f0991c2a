/*
 * Opens a 24-hour time picker set to the current end time. The chosen time goes to TimeView's
 * toListener, which TimeView sets up as a ToTimeSetListener that adjusts the start when needed.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

final class PickToClickListener implements View.OnClickListener {

	final TimeView owner;
	private final Context context;

	PickToClickListener(TimeView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		new TimePickerDialog(context, owner.toListener,
                owner.to.hour, owner.to.minute, true)
                .show();
	}
}
