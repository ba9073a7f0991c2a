package com.welvelia.android.sbtvvm.view;

import android.view.View;

/**
 * Posted by the confirm listener. It hands the clicked view back to the host through removeButton.
 */
final class DeleteRefreshRunnable implements Runnable {
	final DeleteConfirmClickListener parent;
	private final View view;

    DeleteRefreshRunnable(DeleteConfirmClickListener parent, View view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public final void run() {
		this.parent.parent.host.removeButton(this.view);
	}
}
