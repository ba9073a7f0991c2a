/*
 * Greeting editing modes; createGreetingArgs stores CREATE by name.
 */
package com.welvelia.android.sbtvvm.view;

public enum GreetingMode {
	CREATE, UPDATE, DELETE, NONE
}
