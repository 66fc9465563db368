/*
 * Groups the settings for one Quran edition: id, title and type, a download URL and a destination
 * folder, a size, a page count, a vertical scale for each orientation, an assets flag, and
 * portrait notch and bottom-margin settings. It travels between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel list all twelve fields in the same order,
 * and that order differs from the declaration order. Changing one side without the other shifts
 * every later value.
 */
package com.zentadex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuranType implements Parcelable {
    private int id;
    private String title;
    private String type;
    private String downloadUrl;
    private String destinationFolder;
    private float size;
    private int totalPages;
    /**
     * Portrait and landscape each have their own vertical scale. This class only stores the values
     * and never applies them.
     */
    private float portraitScaleY;
    private float landscapeScaleY;
    private boolean isExistsOnAssets;
    private boolean portraitFillNotch;
    private int portraitMarginBottom;

    /**
     * Supports building the object through setters. Until then, the floats are 0.0, the booleans
     * false and the strings null.
     */
    public QuranType() {

    }

    /**
     * totalPages is read second, right after id, following writeToParcel rather than the field
     * list. The two booleans are rebuilt from single bytes, where any nonzero byte means true.
     */
    protected QuranType(Parcel in) {
        id = in.readInt();
        totalPages = in.readInt();
        title = in.readString();
        type = in.readString();
        downloadUrl = in.readString();
        destinationFolder = in.readString();
        size = in.readFloat();
        portraitScaleY = in.readFloat();
        landscapeScaleY = in.readFloat();
        isExistsOnAssets = in.readByte() != 0;
        portraitFillNotch = in.readByte() != 0;
        portraitMarginBottom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(totalPages);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(downloadUrl);
        dest.writeString(destinationFolder);
        dest.writeFloat(size);
        dest.writeFloat(portraitScaleY);
        dest.writeFloat(landscapeScaleY);
        // Each boolean is written as one byte, 1 for true and 0 for false, which the constructor
        // decodes with != 0.
        dest.writeByte((byte) (isExistsOnAssets ? 1 : 0));
        dest.writeByte((byte) (portraitFillNotch ? 1 : 0));
        dest.writeInt(portraitMarginBottom);
    }

    /**
     * Returns 0 because nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getPortraitScaleY() {
        return portraitScaleY;
    }

    public void setPortraitScaleY(float portraitScaleY) {
        this.portraitScaleY = portraitScaleY;
    }

    public float getLandscapeScaleY() {
        return landscapeScaleY;
    }

    public void setLandscapeScaleY(float landscapeScaleY) {
        this.landscapeScaleY = landscapeScaleY;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDestinationFolder() {
        return destinationFolder;
    }

    public void setDestinationFolder(String destinationFolder) {
        this.destinationFolder = destinationFolder;
    }

    public boolean isExistsOnAssets() {
        return isExistsOnAssets;
    }

    public void setExistsOnAssets(boolean existsOnAssets) {
        isExistsOnAssets = existsOnAssets;
    }

    public boolean isPortraitFillNotch() {
        return portraitFillNotch;
    }

    public void setPortraitFillNotch(boolean portraitFillNotch) {
        this.portraitFillNotch = portraitFillNotch;
    }

    public int getPortraitMarginBottom() {
        return portraitMarginBottom;
    }

    public void setPortraitMarginBottom(int portraitMarginBottom) {
        this.portraitMarginBottom = portraitMarginBottom;
    }

    /**
     * Public static CREATOR field the framework needs to unparcel QuranType. newArray returns a
     * null-filled array of the given size.
     */
    public static final Creator<QuranType> CREATOR = new Creator<QuranType>() {
        @Override
        public QuranType createFromParcel(Parcel in) {
            return new QuranType(in);
        }

        @Override
        public QuranType[] newArray(int size) {
            return new QuranType[size];
        }
    };
}
