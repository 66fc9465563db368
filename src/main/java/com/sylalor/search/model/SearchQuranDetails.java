/*
 * Builds a verse from the current cursor row exactly as QuranDetails does, then adds three getters
 * that return the parent's verse, para and page values under other names.
 */
package com.sylalor.search.model;

import android.database.Cursor;

import com.sylalor.quran_bangla.model.QuranDetails;

/**
 * A verse row found by the search, under the names the search screen reads.
 */
public class SearchQuranDetails extends QuranDetails {

    public SearchQuranDetails(Cursor cursor) {
        super(cursor);
    }

    public String getVerses_id() {
        return getVerse_id();
    }

    public String getPara() {
        return getPara_id();
    }

    public String getPage() {
        return getPage_id();
    }
}
