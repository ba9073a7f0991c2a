/*
 * Parcelable state that keeps the index of MenuContentLayout's focused child across recreation, or
 * -1 when no child had focus.
 */
package com.welvelia.android.sbtvvm.enabler.theme;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class MenuContentLayout$SavedState extends View.BaseSavedState {

	int focusedIndex;

    public static final Parcelable.Creator CREATOR = new WidgetPlayer();

    protected MenuContentLayout$SavedState(final Parcel in) {
        super(in);
        this.focusedIndex = in.readInt ();
    }

    public MenuContentLayout$SavedState(final Parcelable superState, final int currentlyFocused) {
        super(superState);

        this.focusedIndex = currentlyFocused;
    }

    @Override
	public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        // Written after the superclass data, the same order in which the Parcel constructor reads
        // it back.
        dest.writeInt (this.focusedIndex);
    }
}
