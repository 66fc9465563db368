/*
 * Describes one sura, with its id, Arabic and other name, meaning and start page all held as
 * strings, and moves it between Android components as a Parcelable. The five strings are written
 * and read in one fixed order. Any added field must go at the same position in both the Parcel
 * constructor and writeToParcel.
 */
package com.zentadex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuranSurah implements Parcelable {

    private String sura_id;

    private String sura_name_ar;

    private String sura_name;

    private String sura_meaning;

    /**
     * Held as a String rather than an int, so callers that need a page number have to parse it.
     */
    private String pageStart;

    public QuranSurah() {

    }

    /**
     * Reads the five strings in writeToParcel's order. Any string written as null comes back as
     * null.
     */
    protected QuranSurah(Parcel in) {
        sura_id = in.readString();
        sura_name_ar = in.readString();
        sura_name = in.readString();
        sura_meaning = in.readString();
        pageStart = in.readString();
    }

    public String getSura_id() {
        return sura_id;
    }

    public void setSura_id(String sura_id) {
        this.sura_id = sura_id;
    }

    public String getSura_name_ar() {
        return sura_name_ar;
    }

    public void setSura_name_ar(String sura_name_ar) {
        this.sura_name_ar = sura_name_ar;
    }

    /**
     * Pairs with setSura_name: the getter and setter names differ, but both touch the same field.
     */
    public String getSuraName() {
        return sura_name;
    }

    public void setSura_name(String sura_name) {
        this.sura_name = sura_name;
    }

    /**
     * Returns the field written by setSura_meaning.
     */
    public String getSuraMeaning() {
        return sura_meaning;
    }

    public void setSura_meaning(String sura_meaning) {
        this.sura_meaning = sura_meaning;
    }

    public String getPageStart() {
        return pageStart;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sura_id);
        dest.writeString(sura_name_ar);
        dest.writeString(sura_name);
        dest.writeString(sura_meaning);
        dest.writeString(pageStart);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuranSurah> CREATOR = new Creator<QuranSurah>() {
        @Override
        public QuranSurah createFromParcel(Parcel in) {
            return new QuranSurah(in);
        }

        @Override
        public QuranSurah[] newArray(int size) {
            return new QuranSurah[size];
        }
    };
}
