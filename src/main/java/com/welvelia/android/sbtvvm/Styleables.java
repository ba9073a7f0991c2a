/*
 * Holds ten public static int arrays used as fixed lookup tables. The first through ninth hold 1,
 * 5, 17, 6, 8, 3, 6, 1 and 7 values, and tenthAttrs is empty. Being final fixes only the array
 * references, so callers can still change the elements.
 */
package com.welvelia.android.sbtvvm;

public final class Styleables {
	public static final int[] firstAttrs = {
		2130771968
	};
	
	public static final int[] secondAttrs = {
		2130772004,
		2130772005,
		2130772006,
		2130772007,
		2130772008
	};
	
	public static final int[] thirdAttrs = {
		2130771969,
		2130771970,
		2130771971,
		2130771972,
		2130771973,
		2130771974,
		2130771975,
		2130771976,
		2130771977,
		2130771978,
		2130771979,
		2130771980,
		2130771981,
		2130771982,
		2130771983,
		2130771984,
		2130771985
	};
	
	public static final int[] fourthAttrs = {
		2130772009,
		2130772010,
		2130772011,
		2130772012,
		2130772013,
		2130772014
	};

	public static final int[] fifthAttrs = {
		2130771993,
		2130771994,
		2130771995,
		2130771996,
		2130771997,
		2130771998,
		2130771999,
		2130772000
	};

	public static final int[] sixthAttrs = {
		2130772001,
		2130772002,
		2130772003
	};
	
	public static final int[] seventhAttrs = {
		2130771987,
		2130771988,
		2130771989,
		2130771990,
		2130771991,
		2130771992
	};
	
	public static final int[] eighthAttrs = {
		2130771986
	};
	
	public static final int[] ninthAttrs = {
		2130772015,
		2130772016,
		2130772017,
		2130772018,
		2130772019,
		2130772020,
		2130772021
	};
	
	/**
	 * An empty array, so a loop over it runs zero times.
	 */
	public static final int[] tenthAttrs = {};
	
}
