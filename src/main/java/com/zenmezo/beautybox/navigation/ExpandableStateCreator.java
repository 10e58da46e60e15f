/*
 * Rebuilds ExpandableState objects from a Parcel through ExpandableState's Parcel constructor, and
 * allocates typed arrays of them for Android's Parcelable unmarshalling.
 */
package com.zenmezo.beautybox.navigation;

import android.os.Parcel;
import android.os.Parcelable;

class ExpandableStateCreator implements Parcelable.Creator<ExpandableState> {
    final ExpandableState state;

    ExpandableStateCreator(ExpandableState expandablestate) {
        state = expandablestate;
    }

    @Override
    public ExpandableState createFromParcel(Parcel in) {
        return new ExpandableState(in);
    }

    @Override
    public ExpandableState[] newArray(int size) {
        return new ExpandableState[size];
    }
}
