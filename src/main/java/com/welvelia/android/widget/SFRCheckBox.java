/*
 * CheckBox whose setTypeface asks TypefaceProvider for a face matching the requested style and
 * applies it with NORMAL style.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox avec police custom
 */
public class SFRCheckBox extends CheckBox {
    
    public SFRCheckBox(Context context) {
        super(context);
    }
    
    public SFRCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SFRCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            super.setTypeface(com.welvelia.android.ui.font.TypefaceProvider.getTypeface(getContext(), style), Typeface.NORMAL);
        }
        catch(RuntimeException runtimeEx) {
            // Any RuntimeException from the provider falls back to the typeface and style the
            // caller passed.
            super.setTypeface(tf, style);
        }
    }
}
