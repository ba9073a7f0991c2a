package com.welvelia.android.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen helpers.
 */
public final class ScreenUtils {

    /**
     * Returns the screen size class: 1 small, 2 normal, 3 large, 4 extra large, 0 undefined.
     */
    public static int getSizeClass(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
