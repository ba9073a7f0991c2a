/*
 * Supplies greetings as GreetingMedia arrays, one getter each for primary, secondary, name,
 * default and example groups.
 */
package com.welvelia.vvm.data.model;

public interface GreetingListSource {

	GreetingMedia[] getPrimaryGreetings();

	GreetingMedia[] getSecondaryGreetings();

	GreetingMedia[] getNameGreetings();

	GreetingMedia[] getDefaultGreetings();

	GreetingMedia[] getExampleGreetings();

}
