/*
 * Parcelable holder for a category: its id, name, image, link, channel flag, display mode and
 * title, plus a list of Filters and a nested list of Categories. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a parcel stores values by
 * position.
 */
package com.drasara.yoyomobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Categories implements Parcelable {
    public String cid;
    public String name;
    public String image1, link1;
    public String isChannel;
    public String showContentAs;
    public String showTitle;
    /**
     * Both lists start empty rather than null, so the Parcel constructor can read into them and
     * callers can add to them without a null check.
     */
    public ArrayList<Filters> filters = new ArrayList<>();
    public ArrayList<Categories> buzzData = new ArrayList<>();


    public Categories() {
    }

    /**
     * Fills only the id, name, image, channel flag and display mode; link1 and showTitle stay null
     * and both lists stay empty.
     */
    public Categories(String id, String name, String Image, String islivetv, String showcontentas) {
        this.cid = id;
        this.name = name;
        this.image1 = Image;
        this.isChannel = islivetv;
        this.showContentAs = showcontentas;

    }

    public String getLink1() {
        return link1;
    }

    public void setLink1(String link1) {
        this.link1 = link1;
    }

    public String getcid() {
        return cid;
    }

    public void setcid(String cid) {
        this.cid = cid;
    }

    public String getimage1() {
        return image1;
    }

    public void setimage1(String image1) {
        this.image1 = image1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getisChannel() {
        return isChannel;
    }

    public void setisChannel(String isChannel) {
        this.isChannel = isChannel;
    }

    public String getshowContentAs() {
        return showContentAs;
    }

    public void setshowContentAs(String showContentAs) {
        this.showContentAs = showContentAs;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public static Creator<Categories> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads in the order writeToParcel writes. readList appends to the lists already created,
     * loading the elements with this class's class loader.
     */
    public Categories(Parcel in) {
        cid = in.readString();
        name = in.readString();
        image1 = in.readString();
        isChannel = in.readString();
        showContentAs = in.readString();
        link1 = in.readString();
        in.readList(filters, getClass().getClassLoader());
        in.readList(buzzData, getClass().getClassLoader());
        showTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(name);
        dest.writeString(image1);
        dest.writeString(isChannel);
        dest.writeString(showContentAs);
        dest.writeString(link1);
        dest.writeList(filters);
        // buzzData holds Categories, so writing it writes each nested category through this same
        // method.
        dest.writeList(buzzData);
        dest.writeString(showTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Categories> CREATOR = new Creator<Categories>() {
        @Override
        public Categories createFromParcel(Parcel in) {
            return new Categories(in);
        }

        @Override
        public Categories[] newArray(int size) {
            return new Categories[size];
        }
    };
}
