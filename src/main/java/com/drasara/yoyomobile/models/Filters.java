/*
 * Parcelable filter group made of an image, a type and its list of FilterData choices, parceled as
 * image, then type, then the list.
 */
package com.drasara.yoyomobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Filters implements Parcelable
{
    public String filterImage;
    public String filterType;
    /**
     * Starts empty so the Parcel constructor can append into it with readList.
     */
    public ArrayList<FilterData> filterData = new ArrayList<FilterData>();


    public Filters() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filterImage);
        dest.writeString(this.filterType);
        dest.writeList(this.filterData);
    }

    public static Creator<Filters> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads in writeToParcel's order; the list items come back as FilterData, loaded with this
     * class's class loader.
     */
    public Filters(Parcel in) {
        this.filterImage = in.readString();
        this.filterType = in.readString();
        in.readList(this.filterData, getClass().getClassLoader());
    }

    public static final Creator<Filters> CREATOR = new Creator<Filters>() {
        @Override
        public Filters createFromParcel(Parcel source) {
            return new Filters(source);
        }

        @Override
        public Filters[] newArray(int size) {
            return new Filters[size];
        }
    };
}
