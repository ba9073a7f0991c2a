package com.welvelia.android.applicationmanager.core;

/**
 * Describes the available NPS axises
 *
 */
public enum NpsAxis {

	/**
	 * Only two axes exist, so a switch over this enum needs both cases.
	 */
	NPS_X,

	NPS_Y;

}
