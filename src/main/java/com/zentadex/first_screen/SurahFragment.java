/*
 * A fragment whose view is a fast-scroll surah list. It tints the scroller for the theme, sets a
 * vertical linear layout and fills the list from the "key_quran_surahs" argument through
 * SurahAdapter.
 */
package com.zentadex.first_screen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranSurah;
import com.zentadex.necessary.recyclerview.RecyclerNecessary;
import com.zentadex.necessary.utility.Theme;
import com.zentadex.necessary.utility.Utils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class SurahFragment extends Fragment {

    private FastScrollRecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must be a FastScrollRecyclerView, or this cast throws.
        recyclerView = (FastScrollRecyclerView) inflater.inflate(R.layout.qp_fragment_quran, container, false);
        setupRecyclerView();
        return recyclerView;
    }

    private void setupRecyclerView() {
        // Set fastScroller color according to theme
        RecyclerNecessary.setFastScrollColor(getContext(), recyclerView);

        // setup list
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // With no arguments no adapter is set, so the list stays empty.
        if (getArguments() != null) {
            ArrayList<QuranSurah> quranSurahs = getArguments().getParcelableArrayList("key_quran_surahs");
            update(quranSurahs);
        }
    }

    /**
     * Each call builds a new adapter with the theme and Arabic typeface read at that moment. The
     * list must not be null, because the adapter calls size() on it.
     */
    void update(ArrayList<QuranSurah> quranSurahs) {
        String theme = Theme.getTheme();
        Typeface arabicTypeface = Utils.getArabicTypeface();
        SurahAdapter adapter = new SurahAdapter(getActivity(), quranSurahs, theme, arabicTypeface);
        recyclerView.setAdapter(adapter);
    }
}
