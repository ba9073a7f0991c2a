package com.welvelia.android.sbtvvm.enabler.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of {@link MenuContentLayout$SavedState}, under the name its CREATOR uses.
 */
final class WidgetPlayer implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new MenuContentLayout$SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MenuContentLayout$SavedState[size];
    }
}
