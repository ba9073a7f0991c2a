/*
 * Button that replaces any requested typeface with the one TypefaceProvider returns for the same
 * style. The style goes to the provider, and the view receives NORMAL.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button avec police custom
 */
public class SFRButton extends Button {

    public SFRButton(Context context) {
        super(context);
    }

    public SFRButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFRButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            super.setTypeface(com.welvelia.android.ui.font.TypefaceProvider.getTypeface(getContext(), style), Typeface.NORMAL);
        }
        catch(RuntimeException runtimeEx) {
            // If the provider throws a RuntimeException, the requested typeface and style are
            // applied unchanged, so text still renders.
            super.setTypeface(tf, style);
        }
    }
}
