package com.welvelia.vvm.data.model;

/**
 * General storage type of greeting
 * <br>See GreetingCategory to distinguish filtering types
 */
public enum GreetingType {
	/**
	 * GreetingListSource offers a getter for every kind except PERSONALIZED.
	 */
	PRIMARY,
	SECONDARY,
	NAME,
	DEFAULT,
	PERSONALIZED,
	EXAMPLE;
}
