/*
 * EditText whose setTypeface substitutes the TypefaceProvider face for the requested style. The
 * style is passed to the provider, and NORMAL is given to the view.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText avec police custom
 */
public class SFREditText extends EditText {

    public SFREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFREditText(Context context) {
        super(context);
    }

    public SFREditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            super.setTypeface(com.welvelia.android.ui.font.TypefaceProvider.getTypeface(getContext(), style), Typeface.NORMAL);
        }
        catch(RuntimeException runtimeEx) {
            // The caller's arguments are used unchanged whenever the provider throws a
            // RuntimeException.
            super.setTypeface(tf, style);
        }
    }
}
