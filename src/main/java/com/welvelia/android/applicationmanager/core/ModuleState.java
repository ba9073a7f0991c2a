package com.welvelia.android.applicationmanager.core;

/**
 * Describes all possible state values during the execution of the module.
 *
 */
public enum ModuleState {

	/**
	 * BaseModule.execute moves through these values in order. ERROR_STATE replaces whichever state
	 * was current when a failure occurs.
	 */
	WAITING,
    PRECONDITION_STATE,
    INIT_STATE,
    ACTION_STATE,
    COMPLETED_STATE,
    ERROR_STATE

}
