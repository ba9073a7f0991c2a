/*
 * Rebuilds VVMGreetingContact objects from a Parcel and allocates typed arrays for them, as
 * Android's Parcelable unmarshalling requires.
 */
package com.welvelia.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator de VVMGreetingContact depuis un Parcel.
 */
final class GreetingContactCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        return new VVMGreetingContact(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        // Every slot starts null until filled.
        return new VVMGreetingContact[size];
    }
}
