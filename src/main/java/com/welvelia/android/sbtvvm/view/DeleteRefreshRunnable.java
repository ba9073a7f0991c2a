package com.welvelia.android.sbtvvm.view;

import android.view.View;

/**
 * Posted by the confirm listener. It hands the clicked view back to the host through access$300.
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
		SendMmsView.access$300(this.parent.parent.host, this.view);
	}
}
