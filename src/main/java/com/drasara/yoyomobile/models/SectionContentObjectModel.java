/*
 * Carries one tile's three strings between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must use the same field order, and CREATOR wraps that constructor
 * so a Parcel reader such as readList can rebuild each instance.
 */
package com.drasara.yoyomobile.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of a home section: its name, poster and the watch id cut from its link1.
 */
public class SectionContentObjectModel implements Parcelable {
    /**
     * All three fields are public and start as null. Parcel.writeString accepts null and
     * readString returns it, so an unset field comes back as null after a round trip.
     */
    public String name, image1, link1;

    /**
     * Leaves every field null; the public fields are then set directly.
     */
    public SectionContentObjectModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SectionContentObjectModel(Parcel in) {
        name = in.readString();
        image1 = in.readString();
        link1 = in.readString();
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor; otherwise every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image1);
        dest.writeString(link1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getImage1() {
        return image1;
    }

    public String getLink1() {
        return link1;
    }

    public static final Parcelable.Creator<SectionContentObjectModel> CREATOR = new Parcelable.Creator<SectionContentObjectModel>() {
        @Override
        public SectionContentObjectModel createFromParcel(Parcel in) {
            return new SectionContentObjectModel(in);
        }

        @Override
        public SectionContentObjectModel[] newArray(int size) {
            return new SectionContentObjectModel[size];
        }
    };
}
