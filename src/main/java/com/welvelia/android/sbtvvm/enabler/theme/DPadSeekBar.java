package com.welvelia.android.sbtvvm.enabler.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.welvelia.android.sbtvvm.Styleables;

/**
 * This class extends {@link SeekBar} to report d-pad left/right key presses to a listener.
 */
public class DPadSeekBar extends SeekBar {

    /**
     * Repeat interval read from the layout attributes, 5000 by default.
     */
    private final int repeatInterval;

    /**
     * The listener instance.
     */
    DPadListener listener = null;

    /**
     * Create a new (empty) seekbar.
     */
    public DPadSeekBar (Context context) {
    	super (context);

        this.repeatInterval = 5000;
    }

    /**
     * Instantiate a new seekbar from an XML layout file.
     */
    public DPadSeekBar (Context context, AttributeSet attrs) {
        super (context, attrs);

        TypedArray a = context.obtainStyledAttributes (attrs,
        		Styleables.firstAttrs,
            0, 0);
        // Index 0 of firstAttrs holds the repeat interval; 5000 applies when the attribute
        // is absent.
        this.repeatInterval = a.getInteger (0, 5000);
        a.recycle();
    }

    /**
     * Instantiate a new seekbar from an XML layout file and apply a style.
     */
    public DPadSeekBar (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes (attrs,
        		Styleables.firstAttrs,
            defStyle, 0);
        // Here defStyle is passed as the default style attribute, unlike the two-argument
        // constructor, which passes 0.
        this.repeatInterval = a.getInteger (0, 5000);
        a.recycle();
    }

    /**
     * Get the repeat interval set for this seekbar.
     *
     * @return the repeat interval.
     */
    public final int getRepeatInterval() {
        return this.repeatInterval;
    }

    /**
     * Set the listener responding to specific events from this class.
     *
     * @param listener the listener to set.
     */
    public final void setListener(DPadListener listener) {
    	this.listener = listener;
    }

    /**
     * Progress is never changed here. When a move is possible, the key is consumed and only
     * reported to the listener with a direction of -1 or 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	int progress = getProgress();
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_DPAD_LEFT:
    		if (progress > 0) {
    			if (listener != null) listener.onDPadEvent(progress, -1);
    			return true;
    		}
    		// At either end of the range the key is not consumed, and SeekBar's default handling
    		// applies.
    		break;
    	case KeyEvent.KEYCODE_DPAD_RIGHT:
    		if (progress < getMax()) {
    			if (listener != null) listener.onDPadEvent(progress, 1);
    			return true;
    		}
    		break;
    	}
        return super.onKeyDown(keyCode, event);
    }
}
