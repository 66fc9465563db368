/*
 * Gson target for the nested "quran_type" JSON object, holding one display string each for the
 * hafizi, nurani and madani entries. A key missing from the JSON leaves its field null.
 */
package com.zentadex.model.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalizedQuranType {
    @Expose
    @SerializedName("hafizi_quran")
    private String hafiziQuran;

    @Expose
    @SerializedName("nurani_quran")
    private String nuraniQuran;

    @Expose
    @SerializedName("madani_quran")
    private String madaniQuran;


    public String getHafiziQuran() {
        return hafiziQuran;
    }

    public void setHafiziQuran(String hafiziQuran) {
        this.hafiziQuran = hafiziQuran;
    }

    public String getNuraniQuran() {
        return nuraniQuran;
    }

    public void setNuraniQuran(String nuraniQuran) {
        this.nuraniQuran = nuraniQuran;
    }

    public String getMadaniQuran() {
        return madaniQuran;
    }

    public void setMadaniQuran(String madaniQuran) {
        this.madaniQuran = madaniQuran;
    }
}
