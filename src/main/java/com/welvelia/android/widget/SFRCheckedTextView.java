/*
 * CheckedTextView that routes setTypeface through TypefaceProvider by style, applying the result
 * with NORMAL style.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * CheckedTextView avec police custom
 */
public class SFRCheckedTextView extends CheckedTextView {

    public SFRCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFRCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            super.setTypeface(com.welvelia.android.ui.font.TypefaceProvider.getTypeface(getContext(), style), Typeface.NORMAL);
        }
        catch(RuntimeException runtimeEx) {
            // On a RuntimeException from the provider, the caller's own typeface and style are
            // kept.
            super.setTypeface(tf, style);
        }
    }
}
