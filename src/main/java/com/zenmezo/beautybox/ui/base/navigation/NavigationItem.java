/*
 * Carries one navigation entry across a Parcel by writing its four fields and reading them back in
 * the same order.
 */
package com.zenmezo.beautybox.ui.base.navigation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the product navigation: a sub-sub-type under its sub-type. The list row shows
 * title; opening the entry lists the products of subSubType (the id the backend filters by) and
 * records title on the back stack. Parcelable because the expandable navigation groups hold
 * their children as Parcelables.
 */
public class NavigationItem implements Parcelable {

    /** Drawable resource shown with the entry, or -1 when it has none. */
    public final int icon;

    /** Id of the sub-sub-type whose products the entry lists. */
    public final String subSubType;

    /** Title of the sub-sub-type, shown in the row and used as the screen title. */
    public final String title;

    /** Title of the parent sub-type. */
    public final String subType;

    public NavigationItem(int icon, String subSubType, String title, String subType) {
        this.icon = icon;
        this.subSubType = subSubType;
        this.title = title;
        this.subType = subType;
    }

    /**
     * Reads must follow the order in writeToParcel: icon, subSubType, title, subType. Swapping two
     * of the strings here would silently swap those fields.
     */
    protected NavigationItem(Parcel in) {
        icon = in.readInt();
        subSubType = in.readString();
        title = in.readString();
        subType = in.readString();
    }

    /**
     * The framework calls createFromParcel to rebuild items and newArray to size arrays of them.
     */
    public static final Creator<NavigationItem> CREATOR = new Creator<NavigationItem>() {
        @Override
        public NavigationItem createFromParcel(Parcel in) {
            return new NavigationItem(in);
        }

        @Override
        public NavigationItem[] newArray(int size) {
            return new NavigationItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeString(subSubType);
        dest.writeString(title);
        dest.writeString(subType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * List adapters that print items through toString show the title.
     */
    @Override
    public String toString() {
        return title;
    }
}
