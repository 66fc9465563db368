/*
 * Builds a verse from the cursor's current row exactly as QuranDetails does, adding no fields or
 * methods.
 */
package com.sylalor.verses_bookmark.model;

import android.database.Cursor;

import com.sylalor.quran_bangla.model.QuranDetails;

/**
 * A bookmarked verse row, as the bookmark screen lists it.
 */
public class VersesBookmarkQuranDetails extends QuranDetails {

    public VersesBookmarkQuranDetails(Cursor cursor) {
        super(cursor);
    }
}
