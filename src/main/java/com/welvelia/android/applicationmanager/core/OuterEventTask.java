package com.welvelia.android.applicationmanager.core;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;

final class OuterEventTask extends TimerTask {
	
	final ApplicationManager manager;

	private final ModuleName2 event;
	private final Object[] args;

	OuterEventTask(ApplicationManager manager, ModuleName2 event) {
		
		this.manager = manager;

		this.event = event;
		// Always null, so onEvent receives null as its arguments.
		this.args = null;

	}

	@Override
	public final void run() {
		
		Field[] fields;
		
		// Deliver the event to the first module that declares it as a public static field
		newSection: {
			for (BaseModule module : (List<BaseModule>) this.manager.modules) {
				
				fields = module.getClass().getFields();
				
				for (Field f : fields) {
					
					// Only public fields, including inherited ones, whose declared type is exactly
					// ModuleName2 are compared. An event that matches none is dropped.
					if (f.getType() == ModuleName2.class) {
						
						try {

							// Static fields are read with a null receiver, and equals decides the
							// match.
							if (f.get(null).equals(this.event) ) {
								
								module.onEvent(this.event, args);
								
								break newSection;
								
							}
							
						} catch (IllegalArgumentException
								| IllegalAccessException e) {}
						
					}
					
				}
				
			}
		}
		
	}

}
