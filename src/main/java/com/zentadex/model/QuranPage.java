/*
 * Carries a page number with a sura id, verse id and sura name between Android components as a
 * Parcelable. The private Parcel constructor, reachable only through CREATOR, reads suraId,
 * verseId, suraName and page in the order writeToParcel writes them, so both sides must change
 * together.
 */
package com.zentadex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuranPage implements Parcelable {

    private int suraId;
    private int verseId;
    private String suraName;
    private int page;

    /**
     * The int fields stay 0 and suraName stays null until the setters run.
     */
    public QuranPage(){

    }

    private QuranPage(Parcel in) {
        suraId = in.readInt();
        verseId = in.readInt();
        suraName = in.readString();
        page = in.readInt();
    }

    public String getSuraName() {
        return suraName;
    }

    public void setSuraName(String suraName) {
        this.suraName = suraName;
    }

    public int getSuraId(){
        return suraId;
    }

    public void setSuraId(int suraId){
        this.suraId = suraId;
    }

    public int getVerseId(){
        return verseId;
    }

    public void setVerseId(int verseId){
        this.verseId = verseId;
    }

    public int getPage(){
        return page;
    }

    public void setPage(int page){
        this.page = page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(suraId);
        dest.writeInt(verseId);
        dest.writeString(suraName);
        dest.writeInt(page);
    }

    /**
     * The framework rebuilds a QuranPage through this field, since the Parcel constructor is
     * private.
     */
    public static final Creator<QuranPage> CREATOR = new Creator<QuranPage>() {
        @Override
        public QuranPage createFromParcel(Parcel in) {
            return new QuranPage(in);
        }

        @Override
        public QuranPage[] newArray(int size) {
            return new QuranPage[size];
        }
    };
}
