/*
 * ToggleButton whose setTypeface uses the TypefaceProvider face for the requested style, applied
 * with NORMAL style.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * ToggleButton avec police custom
 */
public class SFRToggleButton extends ToggleButton {

    public SFRToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFRToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            super.setTypeface(com.welvelia.android.ui.font.TypefaceProvider.getTypeface(getContext(), style), Typeface.NORMAL);
        }
        catch(RuntimeException runtimeEx) {
            // If the provider throws a RuntimeException, the requested typeface and style are used
            // instead.
            super.setTypeface(tf, style);
        }
    }
}
