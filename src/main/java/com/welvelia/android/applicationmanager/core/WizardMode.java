package com.welvelia.android.applicationmanager.core;

/**
 * Values returned by ModuleConfig.getWizardMode. Each value is documented below.
 */
public enum WizardMode {
	
	/** launch the Application Manager with Wizard. */
	WITH_WIZARD,
	
	/** launch the Application Manager without Wizard. */
	WITHOUT_WIZARD,
	
}
