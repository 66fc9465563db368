/*
 * Immutable holder of one sura's number and two names, all kept as strings; the bookmark screen
 * parses sura_id to an int to look up its bookmark count.
 */
package com.sylalor.quran_bangla.model;

/**
 * A sura: its real number (1..114) and its Bangla and Arabic names.
 */
public class QuranSuras {

    private final String sura_id;
    private final String suraName;
    private final String sura_name_ar;

    public QuranSuras(String sura_id, String suraName, String sura_name_ar) {
        this.sura_id = sura_id;
        this.suraName = suraName;
        this.sura_name_ar = sura_name_ar;
    }

    public String getSura_id() {
        return sura_id;
    }

    public String getSuraName() {
        return suraName;
    }

    public String getSura_name_ar() {
        return sura_name_ar;
    }
}
