/*
 * Wraps the list of section entries so the whole home answer travels as one Parcelable.
 * writeToParcel writes the list, and the Parcel constructor fills the already-created list, using
 * SectionContentModel's class loader to rebuild each element.
 */
package com.drasara.yoyomobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The home screen's sections, handed to the home fragments under "JsonObject".
 */
public class SectionsModel implements Parcelable {
    /**
     * Built eagerly so that readList has a target, and so that a model made with the no-argument
     * constructor holds an empty list rather than null.
     */
    public ArrayList<SectionContentModel> data = new ArrayList<>();

    public SectionsModel() {
    }

    protected SectionsModel(Parcel in) {
        in.readList(data, SectionContentModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SectionsModel> CREATOR = new Parcelable.Creator<SectionsModel>() {
        @Override
        public SectionsModel createFromParcel(Parcel in) {
            return new SectionsModel(in);
        }

        @Override
        public SectionsModel[] newArray(int size) {
            return new SectionsModel[size];
        }
    };
}
