/*
 * Reuses all of GridViewAdapter's binding and section logic with the compact sura_list_row layout.
 * Only the row layout passed to the parent differs.
 */
package com.sylalor.quran_bangla;

import android.app.Activity;

import com.sylalor.quran_bangla.model.QuranSuras;

import java.util.ArrayList;

/**
 * Compact rows of the sura list in the side drawer: number and Bangla name.
 */
public class ListViewAdapter extends GridViewAdapter {

    ListViewAdapter(Activity activity, ArrayList<QuranSuras> quranSuras, ArrayList<String> sections) {
        super(activity, quranSuras, sections, R.layout.sura_list_row);
    }
}
