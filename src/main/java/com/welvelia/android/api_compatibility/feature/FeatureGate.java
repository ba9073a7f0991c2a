package com.welvelia.android.api_compatibility.feature;

import com.welvelia.android.api_compatibility.ApiLevel;

/**
 * Invoke {@link #runIfEnabled()} to run the gated feature when the API level
 * flag allows it.
 * 
 */
public class FeatureGate {
	/**
	 * Runs {@link GatedFeature#run()} if {@link ApiLevel#atLeastApi9} is set.
	 */
	public static void runIfEnabled() {
		// The flag is read on every call. When it is false nothing runs.
		if (ApiLevel.atLeastApi9)
			GatedFeature.run();
	}
}
