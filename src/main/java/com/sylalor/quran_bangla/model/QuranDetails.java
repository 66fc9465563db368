/*
 * Wraps one verse row read from a database cursor and keeps every column as a String, so callers
 * parse numbers themselves. The constructor reads only the cursor's current row. The caller must
 * therefore position the cursor on a row first, and may move or close it afterwards, since no
 * cursor reference is kept. The search and bookmark subclasses reuse this constructor unchanged.
 */
package com.sylalor.quran_bangla.model;

import android.database.Cursor;

/**
 * A verse row. id is the global verse number (1..6236) and sura_id the real sura number.
 * content is the translation and modified_content the Arabic text chosen in the settings.
 */
public class QuranDetails {

    private final String id;
    private final String sura_id;
    private final String verse_id;
    private final String para_id;
    private final String page_id;
    private final String content;
    private final String trans;
    private final String modified_content;

    /**
     * Reads the current row of a cursor with the columns of DatabaseAccessor's verse query.
     */
    public QuranDetails(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if any of these eight columns is
        // absent, so every query that feeds this constructor must select all of them by these
        // exact names.
        id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        sura_id = cursor.getString(cursor.getColumnIndexOrThrow("sura_id"));
        verse_id = cursor.getString(cursor.getColumnIndexOrThrow("verse_id"));
        para_id = cursor.getString(cursor.getColumnIndexOrThrow("para_id"));
        page_id = cursor.getString(cursor.getColumnIndexOrThrow("page_id"));
        content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        trans = cursor.getString(cursor.getColumnIndexOrThrow("trans"));
        modified_content = cursor.getString(cursor.getColumnIndexOrThrow("modified_content"));
    }

    public String getId() {
        return id;
    }

    public String getSura_id() {
        return sura_id;
    }

    public String getVerse_id() {
        return verse_id;
    }

    public String getPara_id() {
        return para_id;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getContent() {
        return content;
    }

    public String getTrans() {
        return trans;
    }

    public String getModified_content() {
        return modified_content;
    }
}
