/*
 * Opens a 24-hour time picker set to the current start time. The chosen time goes to TimeView's
 * fromListener, which TimeView sets up as a FromTimeSetListener.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

final class PickFromClickListener implements View.OnClickListener {

	final TimeView owner;
	private final Context context;

	PickFromClickListener(TimeView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		new TimePickerDialog(context, owner.fromListener,
				owner.from.hour, owner.from.minute, true).show();
	}
}
