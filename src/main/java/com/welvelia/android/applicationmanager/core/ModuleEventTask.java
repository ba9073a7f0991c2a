/*
 * Carries one event a module fired, with its timestamp and arguments, and when run hands it to the
 * manager's EventDispatcher. It reads module.manager only at run time, so the module must be
 * registered by then.
 */
package com.welvelia.android.applicationmanager.core;

import java.util.TimerTask;

final class ModuleEventTask extends TimerTask {
	
	final BaseModule module;

	/** Time stamp */
	private final long timestamp;
	
	private final ModuleName event;
	private final Object[] args;

	ModuleEventTask(BaseModule module, long timestamp, ModuleName event, Object[] args) {
		
		this.module = module;

		this.timestamp = timestamp;
		
		this.event = event;
		this.args = args;

	}
	
	@Override
	public final void run() {
		
		this.module.manager.getEventDispatcher()
			.dispatchEventData(this.module, this.event, this.args);

	}

}
