/*
 * Per-child parameters: MenuContentLayout's measure pass writes cell bounds and span here, and its
 * onLayout reads them back.
 */
package com.welvelia.android.sbtvvm.enabler.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MenuContentLayout$LayoutParams extends ViewGroup.MarginLayoutParams {

	int bottom;
    int left;
    /**
     * Cached text width; zero or less makes the next measure recompute it.
     */
    int measuredWidth;
    int right;
    int span;
    int top;

    public MenuContentLayout$LayoutParams(final Context c, final AttributeSet atts) {
        super(c, atts);

        this.measuredWidth = 0;
    }
}
