/*
 * TextView that applies the TypefaceProvider face for the requested style, with NORMAL given to
 * the view.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView avec police custom
 */
public class SFRTextView extends TextView {

    public SFRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFRTextView(Context context) {
        super(context);
    }

    public SFRTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            super.setTypeface(com.welvelia.android.ui.font.TypefaceProvider.getTypeface(getContext(), style), Typeface.NORMAL);
        }
        catch(RuntimeException runtimeEx) {
            // A RuntimeException from the provider falls back to the typeface and style requested.
            super.setTypeface(tf, style);
        }
    }
}
