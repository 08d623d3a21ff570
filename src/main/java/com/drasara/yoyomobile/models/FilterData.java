/*
 * Parcelable name and value pair, written to the parcel in that order.
 */
package com.drasara.yoyomobile.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterData implements Parcelable
{
    public String name;

    public String value;

    public FilterData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public static Creator<FilterData> getCREATOR() {
        return CREATOR;
    }

    /**
     * Must read name and then value, matching writeToParcel, or the two values swap.
     */
    public FilterData(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Creator<FilterData> CREATOR = new Creator<FilterData>() {
        @Override
        public FilterData createFromParcel(Parcel source) {
            return new FilterData(source);
        }

        @Override
        public FilterData[] newArray(int size) {
            return new FilterData[size];
        }
    };
}
