/*
 * Parcelable section holding an id, name, image, channel flag, language, display mode, the
 * respCount and totalCount counters and a list of SectionContentObjectModel entries. Because the
 * list may be null, the parcel carries a marker byte before it: 0x01 followed by the list, or 0x00
 * alone, and the reader restores null for 0x00.
 */
package com.drasara.yoyomobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SectionContentModel implements Parcelable {
    public String cid, name, image1;
    public String isChannel;
    public String language;
    public String showContentAs;
    /**
     * The counters are parceled as ints right after the six strings.
     */
    public int respCount, totalCount;
    /**
     * Starts empty and becomes null only through setData(null) or when read from a parcel marked
     * 0x00.
     */
    public ArrayList<SectionContentObjectModel> data = new ArrayList<>();

    public SectionContentModel() {

    }

    /**
     * Protected because instances are rebuilt through CREATOR. It reads in writeToParcel's order
     * and replaces the initial list with a new one before appending the entries.
     */
    protected SectionContentModel(Parcel in) {
        cid = in.readString();
        name = in.readString();
        image1 = in.readString();
        isChannel = in.readString();
        language = in.readString();
        showContentAs = in.readString();
        respCount = in.readInt();
        totalCount = in.readInt();
        if (in.readByte() == 0x01) {
            data = new ArrayList<>();
            in.readList(data, SectionContentObjectModel.class.getClassLoader());
        }else{
            data = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(name);
        dest.writeString(image1);
        dest.writeString(isChannel);
        dest.writeString(language);
        dest.writeString(showContentAs);
        dest.writeInt(respCount);
        dest.writeInt(totalCount);
        // The marker byte records whether a list follows, so the reader knows to restore null
        // instead of reading a list.
        if (data == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(data);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getIsChannel() {
        return isChannel;
    }

    public void setIsChannel(String isChannel) {
        this.isChannel = isChannel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getShowContentAs() {
        return showContentAs;
    }

    public void setShowContentAs(String showContentAs) {
        this.showContentAs = showContentAs;
    }

    public ArrayList<SectionContentObjectModel> getData() {
        return data;
    }

    /**
     * Accepts null, which writeToParcel then encodes with the 0x00 marker.
     */
    public void setData(ArrayList<SectionContentObjectModel> data) {
        this.data = data;
    }


    public int getrespCount() {
        return respCount;
    }

    public void setrespCount(int respCount) {
        this.respCount = respCount;
    }

    public int gettotalCount() {
        return totalCount;
    }

    public void settotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    public static final Parcelable.Creator<SectionContentModel> CREATOR = new Parcelable.Creator<SectionContentModel>() {
        @Override
        public SectionContentModel createFromParcel(Parcel in) {
            return new SectionContentModel(in);
        }

        @Override
        public SectionContentModel[] newArray(int size) {
            return new SectionContentModel[size];
        }
    };

}
