/*
 * Parcelable record for one grid item, a video or a channel, with every value kept as a string.
 * YoyoBuzzFragment fills it from JSON and hands it to the adapter and the click listener. The
 * parcel order, with isSubscribed first and image1 last, differs from the declaration order and
 * must stay the same in writeToParcel and in the Parcel constructor.
 */
package com.drasara.yoyomobile.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Movies implements Parcelable {
    /**
     * In items built by YoyoBuzzFragment, id holds a video's vid or a channel's cid, whichever the
     * JSON carried.
     */
    public String id, name;
    /**
     * In items built by YoyoBuzzFragment this is only the text after the first '=' of the source
     * link, not the full link, and it is passed to playVideo.
     */
    public String link1;
    public String channel;
    /**
     * Flags such as isVideo, isPremium and isSubscribed are strings as received, not booleans;
     * YoyoBuzzFragment stores an empty isVideo when the JSON lacks one.
     */
    public String isVideo;
    public String language;
    public String image1;
    public String isPremium;
    public String isSubscribed;

    public Movies() {

    }

    /**
     * The arguments follow the parcel order, not the field order; image becomes image1.
     */
    public Movies(String isSubscribed, String link1, String name, String channel, String isVideo, String language, String id, String isPremium, String image) {
        this.isSubscribed = isSubscribed;
        this.link1 = link1;
        this.name = name;
        this.channel = channel;
        this.isVideo = isVideo;
        this.language = language;
        this.id = id;
        this.isPremium = isPremium;
        this.image1 = image;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getisSubscribed() {
        return isSubscribed;
    }

    public void setisSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getlink1() {
        return link1;
    }

    public void setlink1(String link) {
        link1 = link;
    }

    public String getchannel() {
        return channel;
    }

    public void setchannel(String channel) {
        this.channel = channel;
    }

    public String getisVideo() {
        return isVideo;
    }

    public void setisVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public String getlanguage() {
        return language;
    }

    public void setlanguage(String language) {
        this.language = language;
    }

    public String getisPremium() {
        return isPremium;
    }

    public void setisPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public String getimage1() {
        return image1;
    }

    public void setimage1(String image) {
        this.image1 = image;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSubscribed);
        dest.writeString(this.link1);
        dest.writeString(this.name);
        dest.writeString(this.channel);
        dest.writeString(this.isVideo);
        dest.writeString(this.language);
        dest.writeString(this.id);
        dest.writeString(this.isPremium);
        dest.writeString(this.image1);
    }

    /**
     * Must read the nine strings in exactly the order writeToParcel writes them, since changing
     * only one side shifts every later field.
     */
    public Movies(Parcel in) {
        this.isSubscribed = in.readString();
        this.link1 = in.readString();
        this.name = in.readString();
        this.channel = in.readString();
        this.isVideo = in.readString();
        this.language = in.readString();
        this.id = in.readString();
        this.isPremium = in.readString();
        this.image1 = in.readString();
    }

    public static final Parcelable.Creator<Movies> CREATOR = new Parcelable.Creator<Movies>() {
        @Override
        public Movies createFromParcel(Parcel source) {
            return new Movies(source);
        }

        @Override
        public Movies[] newArray(int size) {
            return new Movies[size];
        }
    };

    public static Creator<Movies> getCREATOR() {
        return CREATOR;
    }
}
