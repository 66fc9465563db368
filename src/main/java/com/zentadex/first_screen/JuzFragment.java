/*
 * Shows the juz list in a fast-scroll RecyclerView. It takes the QuranJuz list from the
 * key_quran_juzs argument on creation and accepts new lists later through update. Each update
 * builds a fresh JuzAdapter with the current theme and Arabic typeface.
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
import com.zentadex.model.QuranJuz;
import com.zentadex.necessary.recyclerview.RecyclerNecessary;
import com.zentadex.necessary.utility.Theme;
import com.zentadex.necessary.utility.Utils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class JuzFragment extends Fragment {

    private FastScrollRecyclerView recyclerView;

    public JuzFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        recyclerView = (FastScrollRecyclerView) inflater.inflate(R.layout.qp_fragment_quran, container, false);
        // The layout's root is itself the FastScrollRecyclerView, so it is set up and returned
        // directly.
        setupRecyclerView();
        return recyclerView;
    }

    private void setupRecyclerView() {
        RecyclerNecessary.setFastScrollColor(getContext(), recyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        // Without arguments the list has no adapter until update is called.
        if(getArguments() != null) {
            ArrayList<QuranJuz> quranJuzs = getArguments().getParcelableArrayList("key_quran_juzs");
            update(quranJuzs);
        }
    }

    /**
     * Needs recyclerView from onCreateView; each call swaps in a new adapter, so the theme and
     * typeface are read again.
     */
    public void update(ArrayList<QuranJuz> quranJuzs) {
        String theme = Theme.getTheme();
        Typeface arabicTypeface = Utils.getArabicTypeface();

        JuzAdapter adapter = new JuzAdapter(getActivity(), quranJuzs, theme, arabicTypeface);
        recyclerView.setAdapter(adapter);
    }
}
