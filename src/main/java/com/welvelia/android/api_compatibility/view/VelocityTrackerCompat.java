/*
 * Pass-through to the VelocityTracker overload whose result is capped at maximumVelocity, which
 * VelocityTrackerDispatch calls when atLeastApi4 holds.
 */
package com.welvelia.android.api_compatibility.view;

import android.view.VelocityTracker;

public class VelocityTrackerCompat {

    public static void computeCurrentVelocity(VelocityTracker velocityTracker, int i, float maximumVelocity) {
        velocityTracker.computeCurrentVelocity(i, maximumVelocity);
    }
}
