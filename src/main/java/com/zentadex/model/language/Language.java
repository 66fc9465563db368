/*
 * Plain holder for one language record. Gson sets the three private fields by reflection from the
 * JSON keys named in @SerializedName, and the class has only getters, so the values come from
 * parsing alone.
 */
package com.zentadex.model.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of json_files/language/languages.json, filled by Gson.
 */
public class Language {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("localized_name")
    private String localizedName;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
