/*
 * A fragment whose whole view is a fast-scroll list of Quran pages. It tints the scroller for the
 * theme, sets a vertical linear layout and fills the list from the "key_quran_pages" argument
 * through PagesAdapter.
 */
package com.zentadex.first_screen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranPage;
import com.zentadex.necessary.recyclerview.RecyclerNecessary;
import com.zentadex.necessary.utility.Theme;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class PagesFragment extends Fragment {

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

        // Without arguments no adapter is set, and the list stays empty.
        if (getArguments() != null) {
            ArrayList<QuranPage> quranPages = getArguments().getParcelableArrayList("key_quran_pages");
            if (quranPages != null) {
                Log.d("DREG_SIZE", "quranPages.size: " + quranPages.size());
            }
            update(quranPages);
        }
    }

    /**
     * Builds a fresh adapter with the theme read at this moment, so calling this again also picks
     * up a theme change. The list must not be null, because the adapter calls size() on it.
     */
    void update(ArrayList<QuranPage> quranPages) {
        String theme = Theme.getTheme();
        PagesAdapter adapter = new PagesAdapter(getActivity(), quranPages, theme);
        recyclerView.setAdapter(adapter);
    }
}
