/*
 * Hosts the bookmark list. It inflates the layout, themes the background and the no-bookmark
 * texts, and wires a RecyclerViewEmptySupport with layoutEmpty as its empty view. Bookmark page
 * indices come first from the key_quran_bookmarks argument and later through update, and each load
 * builds a fresh BookmarkAdapter with the theme read at that moment.
 */
package com.zentadex.first_screen;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylalor.quran_bangla.R;
import com.zentadex.necessary.recyclerview.RecyclerNecessary;
import com.zentadex.necessary.recyclerview.RecyclerViewEmptySupport;
import com.zentadex.necessary.utility.Theme;
import com.zentadex.necessary.utility.language.LanguageUtils;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment {

    /**
     * Captured in onCreateView and reused by update, so update relies on the view having been
     * created first.
     */
    private Context context;

    private RecyclerViewEmptySupport recyclerView;


    public BookmarkFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();

        View view = inflater.inflate(R.layout.qp_fragment_bookmark_layout, container, false);

        TextView tvNoBookmarkMessage = view.findViewById(R.id.tvNoBookmarkMessage);
        TextView tvNoBookmarkText = view.findViewById(R.id.tvNoBookmarkText);

        tvNoBookmarkText.setText(LanguageUtils.getLocalizedString().getNoBookmarkFound());

        // The theme is checked only when the view is created, so these colours change only when
        // the view is recreated.
        if(Theme.isLightTheme()) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.drawerColorLight));
            tvNoBookmarkMessage.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_list_item_text_color_light));
            tvNoBookmarkText.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_list_item_text_color_light));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.drawerColorDark));
            tvNoBookmarkMessage.setTextColor(ContextCompat.getColorStateList(context, R.color.toolbar_item_color_dark));
            tvNoBookmarkText.setTextColor(ContextCompat.getColorStateList(context, R.color.toolbar_item_color_dark));
        }

        recyclerView = view.findViewById(R.id.rvBookmark);
        setupRecyclerView(view);

        return view;
    }



    private void setupRecyclerView(View view) {
        RecyclerNecessary.setFastScrollColor(context, recyclerView);

        LinearLayoutManager llmBookmark = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llmBookmark);

        // Registers layoutEmpty as the list's empty-state view before any adapter is attached.
        recyclerView.setEmptyView(view.findViewById(R.id.layoutEmpty));
        // Without arguments no adapter is attached here, and the list stays bare until update
        // supplies bookmarks.
        if(getArguments() != null) {
            ArrayList<Integer> quranBookmarks = getArguments().getIntegerArrayList("key_quran_bookmarks");
            // Logs the list size for debugging when the list is present.
            if(quranBookmarks != null) Log.d("DREG_SIZE", "quranBookmarks.size: " + quranBookmarks.size());

            String theme = Theme.getTheme();
            BookmarkAdapter adapter = new BookmarkAdapter(getActivity(), quranBookmarks, theme);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Replaces the adapter rather than notifying the old one, so the new list and the current
     * theme take effect together. It must run after onCreateView, since both context and
     * recyclerView are set there.
     */
    void update(ArrayList<Integer> bookmarks) {
        String theme = Theme.getTheme();
        BookmarkAdapter adapter = new BookmarkAdapter(context, bookmarks, theme);
        recyclerView.setAdapter(adapter);
    }
}
