/*
 * Holds one expanded flag per group of an expandable list and writes it to a Parcel as a boolean
 * array. The constructor that takes a Parcel reads the same array back.
 */
package com.zenmezo.beautybox.navigation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of which groups of an expandable list are open, one flag per group position.
 * ExpandableStateCreator rebuilds it from a parcel.
 */
public class ExpandableState implements Parcelable {

    public static final Parcelable.Creator<ExpandableState> CREATOR = new ExpandableStateCreator(null);

    public final boolean[] expanded;

    public ExpandableState(boolean[] expanded) {
        // A null array becomes an empty one, so expanded is never null and readers need no null
        // check.
        this.expanded = expanded != null ? expanded : new boolean[0];
    }

    ExpandableState(Parcel in) {
        this(in.createBooleanArray());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(expanded);
    }
}
