package com.welvelia.android.sbtvvm.view;

/**
 *
 * The handler to enable the recording button.
 *
 * 
 */
final class EnableButtonTask implements Runnable {
	/**
	 * The enclosing instance.
	 */
	final GreetingParametersView owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 */
	EnableButtonTask(GreetingParametersView owner) {
	    this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// recordImage may be null when this task runs. In that case the task does nothing.
		if (owner.recordImage != null) {
			owner.recordImage.setEnabled(true);
		}
	}
}
