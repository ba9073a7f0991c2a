/*
 * Per-child spacing for FlowLayout: the gap after a child in its row, and the extra height added
 * to the shared row height.
 */
package com.welvelia.android.sbtvvm.util;

import android.view.ViewGroup;

public final class FlowLayoutParams extends ViewGroup.LayoutParams {
    public final int horizontalMargin;
    public final int verticalMargin;

    public FlowLayoutParams(int horizontalMargin, int verticalMargin) {
        super(0, 0);
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }
}
