/*
 * Carries one juz entry between Android components as a Parcelable: its ids, names in two scripts,
 * start page, and the sura and verse where it begins. The Parcel constructor must read the fields
 * in exactly the order and types that writeToParcel writes them, because a Parcel stores bare
 * values without names. CREATOR rebuilds instances from that stream.
 */
package com.zentadex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuranJuz implements Parcelable {
    private String id;

    private String para_name;

    private String para_name_ar;

    private int pageStart;

    private int verseId;
    private int suraId;
    private String suraName;

    public QuranJuz() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPara_name() {
        return para_name;
    }

    public void setPara_name(String para_name) {
        this.para_name = para_name;
    }

    public String getPara_name_ar() {
        return para_name_ar;
    }

    public void setPara_name_ar(String para_name_ar) {
        this.para_name_ar = para_name_ar;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getSuraId() {
        return suraId;
    }

    public void setSuraId(int suraId) {
        this.suraId = suraId;
    }

    public int getVerseId() {
        return verseId;
    }

    public void setVerseId(int verseId) {
        this.verseId = verseId;
    }

    public String getSuraName() {
        return suraName;
    }

    public void setSuraName(String suraName) {
        this.suraName = suraName;
    }

    /**
     * The order here is pageStart, suraId, verseId, which differs from the field declarations.
     * Swapping suraId and verseId on only one side would silently exchange the two numbers.
     */
    protected QuranJuz(Parcel in) {
        id = in.readString();
        para_name = in.readString();
        para_name_ar = in.readString();
        pageStart = in.readInt();
        suraId = in.readInt();
        verseId = in.readInt();
        suraName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(para_name);
        dest.writeString(para_name_ar);
        dest.writeInt(pageStart);
        dest.writeInt(suraId);
        dest.writeInt(verseId);
        dest.writeString(suraName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this public static CREATOR field to unparcel the class. newArray returns
     * a null-filled array of the requested size.
     */
    public static final Creator<QuranJuz> CREATOR = new Creator<QuranJuz>() {
        @Override
        public QuranJuz createFromParcel(Parcel in) {
            return new QuranJuz(in);
        }

        @Override
        public QuranJuz[] newArray(int size) {
            return new QuranJuz[size];
        }
    };
}
