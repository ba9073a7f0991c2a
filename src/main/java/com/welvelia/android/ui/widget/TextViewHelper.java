package com.welvelia.android.ui.widget;

import android.widget.TextView;

import com.welvelia.android.api_compatibility.ApiLevel;

public final class TextViewHelper {

    private TextViewHelper() {
    }

    /**
     * Stops the platform from drawing its default highlight over the view when it takes the
     * focus, which it does from API 26.
     */
    public static void disableFocusHighlight(final TextView view) {
        if (view != null && ApiLevel.getSdkLevel() >= 26) {
            view.setDefaultFocusHighlightEnabled(false);
        }
    }
}
